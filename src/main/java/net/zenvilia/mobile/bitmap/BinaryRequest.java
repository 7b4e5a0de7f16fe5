package net.zenvilia.mobile.bitmap;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Request that returns a byte array.
 */
public class BinaryRequest extends Request<byte[]> {
  private final Response.Listener<byte[]> mListener;
  private Priority mPriority;

  /**
   * The current timeout in milliseconds.
   */
  private static final int IMAGE_TIMEOUT_MS = 1000;

  /**
   * The maximum number of retries.
   */
  private static final int IMAGE_MAX_RETRIES = 2;

  /**
   * The default backoff multiplier.
   */
  private static final float IMAGE_BACKOFF_MULT = 2f;

  /**
   * Creates a new simple binary request with the given URL.
   *
   * @param url           URL to fetch the binary at
   * @param listener      Listener to receive the binary response
   * @param errorListener Error listener
   */
  public BinaryRequest(String url, Response.Listener<byte[]> listener,
                       Response.ErrorListener errorListener) {
    super(Method.GET, url, errorListener);
    // Volley grows the timeout by the multiplier on each retry, so the three attempts wait 1000,
    // 3000 and 9000 ms.
    setRetryPolicy(
            new DefaultRetryPolicy(
                    IMAGE_TIMEOUT_MS,
                    IMAGE_MAX_RETRIES,
                    IMAGE_BACKOFF_MULT
            )
    );
    mListener = listener;
    mPriority = Priority.NORMAL;
  }

  @Override
  protected Response<byte[]> parseNetworkResponse(
          final NetworkResponse response) {
    // Only status 200 succeeds. Any other code, such as 204 or 206, reaches the error listener as
    // a ParseError. The body is cached according to its response headers.
    return (response.statusCode == 200) ?
            Response.success(
                    response.data,
                    HttpHeaderParser.parseCacheHeaders(response)) :
            Response.error(new ParseError(response));
  }

  @Override
  protected void deliverResponse(final byte[] response) {
    // With no listener the bytes are dropped without notice.
    if (mListener != null) {
      mListener.onResponse(response);
    }
  }

  @Override
  public Priority getPriority() {
    return mPriority;
  }

  /**
   * Volley orders its queue by priority when a request is added, so set this before queuing.
   */
  public void setPriority(final Priority priority) {
    mPriority = priority;
  }

}

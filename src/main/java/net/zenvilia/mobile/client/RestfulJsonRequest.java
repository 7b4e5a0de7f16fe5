package net.zenvilia.mobile.client;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * For methods other than POST and PUT, params go in the query string; for POST and PUT they go in
 * a form-encoded body. Replies are parsed with LoganSquare, or kept as a String or JSONObject.
 */
public class RestfulJsonRequest extends JsonRequest {
    /**
     * Formats to "application/x-www-form-urlencoded; charset=utf-8".
     */
    private static final String CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");

    private final Map params;
    private final Map headers;
    private final Class responseClass;

    private Priority priority;

    public RestfulJsonRequest(int method, String url, Map params,
                              Response.Listener listener, Response.ErrorListener errorListener,
                              Class responseClass) {
        // No body string is passed here because getBody() builds the body from params.
        super(method, url, null, listener, errorListener);
        this.params = params;
        // Nothing in this class reassigns priority, so getPriority() always reports NORMAL.
        this.priority = Priority.NORMAL;
        this.headers = new HashMap();
        this.responseClass = responseClass;
    }

    /**
     * A repeated key replaces the earlier value; getHeaders() exposes headers read-only.
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public String getUrl() {
        if (isParamsInUrl()) {

            final String encodedParams = Util.encodeParams(params);
            // Empty encoded params add no "?".
            return super.getUrl() + (TextUtils.isEmpty(encodedParams) ? "" : "?" + encodedParams);

        } else {
            return super.getUrl();
        }
    }

    @Override
    public Map getHeaders() {
        return Collections.unmodifiableMap(headers);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse networkResponse) {

        Timber.d("RestfulJsonRequest parseNetworkResponse " + networkResponse);

        Response response = null;

        // 401 and 403 become AuthFailureError; any other error value becomes a plain VolleyError.
        if (NetworkUtils.isErrorStatus(networkResponse.statusCode)) {

            if (networkResponse.statusCode == 401 || networkResponse.statusCode == 403) {
                response = Response.error(new AuthFailureError(networkResponse));
            } else {
                response = Response.error(new VolleyError(networkResponse));
            }
        } else {

            ByteArrayInputStream stream = null;
            try {

                final Object data;

                // String responses skip JSON parsing and are decoded with the platform default
                // charset.
                if (responseClass.equals(String.class)) {
                    data = new String(networkResponse.data);
                } else if (responseClass.equals(JSONObject.class)) {
                    data = new JSONObject(new String(networkResponse.data));
                } else {
                    stream = new ByteArrayInputStream(networkResponse.data);
                    data = LoganSquare.parse(stream, responseClass);
                }

                response = Response.success(data, HttpHeaderParser.parseCacheHeaders(networkResponse));
            } catch (IOException | JSONException e) {

                // An IOException or JSONException from parsing is delivered as a ParseError
                // instead of being thrown.
                response = Response.error(new ParseError(e));
            } finally {

                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        return response;
    }

    @Override
    protected void deliverResponse(Object response) {
        Timber.d("RestfulJsonRequest deliverResponse " + response);
        super.deliverResponse(response);
    }

    @Override
    public byte[] getBody() {

        //if params are passed through the url then skip this part
        if (!isParamsInUrl()) {

            // Null or empty params give a request with no body.
            if (params == null || params.isEmpty()) {
                return null;

            } else {

                try {
                    return Util.encodeParams(params).getBytes(getParamsEncoding());

                } catch (UnsupportedEncodingException uee) {

                    throw new RuntimeException("Encoding not supported: " + getParamsEncoding(), uee);
                }
            }

        } else {
            return null;
        }
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    // Only POST and PUT requests carry their params in the body
    private boolean isParamsInUrl() {
        return Method.POST != getMethod() && Method.PUT != getMethod();
    }
}

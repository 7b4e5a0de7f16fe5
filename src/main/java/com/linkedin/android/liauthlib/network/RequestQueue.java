package com.linkedin.android.liauthlib.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.linkedin.android.liauthlib.LiAuthInterface;
import com.linkedin.android.liauthlib.network.impl.HurlStack;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.http.client.CookieStore;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A network queue for making http and url connection requests
 */
public class RequestQueue {
  private static final String TAG = "RequestQueue";
  /**
   * Contains a list of network requests to be fulfilled.
   */
  private final PriorityBlockingQueue<NetworkRequest> networkQueue = new PriorityBlockingQueue<>();

  private Context context;
  private NetworkDispatcher mDispatcher;

  /**
   * Creates a request queue to retrieve {@link com.linkedin.android.liauthlib.network.NetworkRequest}
   *
   * @param context used for request headers and to check network connection
   * @param networkType the network library type to use for creating the library stack
   * @param store The cookie store to be passed by the client: an {@link org.apache.http.client.CookieStore}
   *              for HTTP_CLIENT or a {@link java.net.CookieStore} for HTTP_URL_CONNECTION
   */
  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  public RequestQueue(Context context, LiAuthInterface.LiNetworkLibraryType networkType, Object store) {
    Log.i(TAG, "Init Network Client");
    this.context = context;
    // For any other network type, the stack stays null and the dispatcher receives a null client.
    HttpStack stack = null;
    if (networkType == LiAuthInterface.LiNetworkLibraryType.HTTP_CLIENT) {
      DefaultHttpClient httpClient = new DefaultHttpClient();
      httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
      // The store must be an Apache CookieStore here. Any other type throws ClassCastException.
      httpClient.setCookieStore((CookieStore)store);
      stack = new HttpClientStack(httpClient);
    } else if (networkType == LiAuthInterface.LiNetworkLibraryType.HTTP_URL_CONNECTION) {
      CookieManager manager = new CookieManager((java.net.CookieStore)store, null);
      // This sets the process-wide default, replacing any CookieHandler already installed for all
      // HttpURLConnection use.
      CookieHandler.setDefault(manager);
      // Responses are delivered through a handler on the main looper.
      stack = new HurlStack();
    }

    // Create network dispatcher
    mDispatcher =
        new NetworkDispatcher(context, networkQueue, stack, new ExecutorDelivery(new Handler(Looper.getMainLooper())));
  }

  /**
   * Adds a new request to the queue
   * @return the request being added
   */
  public NetworkRequest add(NetworkRequest request) {
    // Headers are added on the caller's thread before the request is queued, so they are in place
    // when the dispatcher takes it.
    request.addHeader("X-LI-User-Agent", NetworkUtils.getXliUserAgent(this.context, "0.0.2"));
    request.addHeader("User-Agent", NetworkUtils.getUserAgent());
    request.addHeader("Accept-Language", NetworkUtils.getCurrentLocale(this.context));

    synchronized (networkQueue) {
      // Requests are served in NetworkRequest's natural order, not in insertion order.
      networkQueue.add(request);
    }
    return request;
  }

  public void destroyQueue() {
    synchronized (networkQueue) {
      networkQueue.clear();
    }

    // After this, start() only logs an error. A stopped dispatcher thread cannot be restarted, so
    // a new queue is needed.
    mDispatcher.quit();
    mDispatcher = null;
  }

  public void start() {
    if (mDispatcher == null) {
      Log.e(TAG, "Network dispatcher is null");
      return;
    }
    // Guards against starting the same thread twice, which would throw
    // IllegalThreadStateException.
    if (!mDispatcher.isAlive()) {
      mDispatcher.start();
      Log.i(TAG, "Network dispatcher has started");
    }
  }
}

package com.linkedin.android.liauthlib.network;

import android.content.Context;
import android.os.Process;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Dispatcher for requests on URLs. Sends requests to the wrapped interface
 */
public class NetworkDispatcher extends Thread {
  /** The queue of requests to service. */
  private final BlockingQueue<NetworkRequest> mQueue;
  /** The HTTP Client or URLConnection stack performing the requests */
  private final HttpStack mClient;
  /** For posting responses and errors. */
  private final ResponseDelivery mDelivery;
  /** Used for telling us to quit. */
  private boolean mQuit;
  /** Used to check for network connections */
  private Context mContext;

  /**
   * Creates a new network dispatcher object
   * @param context used to check for network connections
   * @param queue represents the queue of network requests
   * @param client represents the http client to make the requests
   * @param delivery a ui thread message handler
   */
  NetworkDispatcher(Context context, BlockingQueue<NetworkRequest> queue,
                           HttpStack client, ResponseDelivery delivery) {
    mContext = context;
    mQueue = queue;
    mClient = client;
    mDelivery = delivery;
  }

  void quit() {
    // The flag must be set before the interrupt, so the loop sees it when take() is interrupted.
    mQuit = true;
    interrupt();
  }

  @Override
  public void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

    while (true) {
      NetworkRequest request;
      try {
        // Take a request from the queue.
        request = mQueue.take();
      } catch (InterruptedException e) {
        // We may have been interrupted because it was time to quit.
        if (mQuit) {
          return;
        }
        // An interrupt without the quit flag just resumes waiting for the next request.
        continue;
      }

      NetworkResponse response;
      // Without a connection, a 503 response is delivered and the client is never called.
      if (!NetworkUtils.isNetworkAvailable(mContext)) {
        response = new NetworkResponse(HttpStatus.SC_SERVICE_UNAVAILABLE, null);
      } else {
        try {
          HttpResponse resp = mClient.performRequest(request);
          response = new NetworkResponse(resp);
        } catch (ConnectTimeoutException e) {
          e.printStackTrace();
          // ConnectTimeoutException is an IOException, so this catch must come before the general
          // one. A connect timeout is reported as 408.
          response = new NetworkResponse(HttpStatus.SC_REQUEST_TIMEOUT, e.toString(), null);
        } catch (IOException | IllegalArgumentException e) {
          e.printStackTrace();
          // Every other I/O failure or malformed url is reported as 420 with the exception text. No exception
          // escapes the loop.
          response = new NetworkResponse(420, e.toString(), null);
        }
      }

      // Exactly one response is posted for each request taken from the queue.
      mDelivery.postResponse(request, response);
    }
  }
}

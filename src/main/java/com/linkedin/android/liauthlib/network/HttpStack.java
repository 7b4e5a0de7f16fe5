package com.linkedin.android.liauthlib.network;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * An HTTP stack abstraction.
 */
public interface HttpStack {
  /**
   * Performs an HTTP request for the given request.
   *
   * @param request the request to perform
   * @return the HTTP response
   */
  HttpResponse performRequest(NetworkRequest request) throws IOException;

}

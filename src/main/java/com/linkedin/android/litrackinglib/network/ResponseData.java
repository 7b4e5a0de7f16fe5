/*
 * An immutable holder of a tracking response's status code, body text and headers, as returned
 * through IResponseData.
 */
package com.linkedin.android.litrackinglib.network;

import java.util.Map;

/**
 * A response handed to an {@link IResponseHandler}: status, body text and headers.
 */
public class ResponseData implements IResponseData
{
  private final int statusCode;
  private final String responseString;
  private final Map<String, String> headers;

  /**
   * Values are stored without checks, so a null body or header map is handed back as null, and the
   * map given here is the one returned.
   */
  public ResponseData(int statusCode, String responseString, Map<String, String> headers)
  {
    this.statusCode = statusCode;
    this.responseString = responseString;
    this.headers = headers;
  }

  public String getResponseString() { return responseString; }

  public Map<String, String> getResponseHeaders() { return headers; }

  public int getResponseStatusCode() { return statusCode; }
}

/*
 * Gives the URL, optional headers and optional POST body for a request.
 */
package com.linkedin.android.litrackinglib.network;

import java.util.Map;

public interface IRequestData
{
  public String getRequestUrl();
  public Map<String, String> getRequestHeaders();
  public String getPostBody();
}

package com.linkedin.android.litrackinglib.network;

import java.util.Map;

/**
 * What a tracking request got back.
 */
public interface IResponseData
{
  public String getResponseString();
  public Map<String, String> getResponseHeaders();
  public int getResponseStatusCode();
}

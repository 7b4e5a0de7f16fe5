/*
 * Callback that receives each request together with its result.
 */
package com.linkedin.android.litrackinglib.network;

public interface IResponseHandler
{
  public void handleResponse(final IRequestData requestData, final IResponseData trackingResonseData);
}

package com.linkedin.android.litrackinglib.network;

/**
 * Sends tracking requests. The handler may be null.
 */
public interface ITrackingNetworkClient
{
  public void postData(final IRequestData requestData, final IResponseHandler responseHandler);
  public void getData(final IRequestData requestData, final IResponseHandler responseHandler);
}

package com.linkedin.android.tracking.v2.network;

import android.support.annotation.Nullable;

import com.linkedin.android.litrackinglib.network.IRequestData;
import com.linkedin.android.litrackinglib.network.IResponseHandler;

/**
 * The response handler may be null. In the Volley implementation shown, a null handler means the
 * response is dropped without being reported.
 */
public interface TrackingNetworkStack {

    /**
     * Sends a GET request through the default networking stack to the given URL
     *
     * @param requestData {@link IRequestData} containing request data for the GET request
     * @param responseHandler {@link IResponseHandler} response handler for the request
     */
    void sendGet(IRequestData requestData, @Nullable IResponseHandler responseHandler);

    /**
     * Sends a POST request through the default networking stack to the given URL
     *
     * @param requestData {@link IRequestData} containing request data for the POST request
     * @param responseHandler {@link IResponseHandler} response handler for the request
     */
    void sendPost(IRequestData requestData, @Nullable IResponseHandler responseHandler);
}

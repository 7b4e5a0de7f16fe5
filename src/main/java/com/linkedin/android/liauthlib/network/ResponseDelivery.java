package com.linkedin.android.liauthlib.network;

/**
 * Hands a response to its request's listener.
 */
public interface ResponseDelivery {
    void postResponse(NetworkRequest request, NetworkResponse response);
}

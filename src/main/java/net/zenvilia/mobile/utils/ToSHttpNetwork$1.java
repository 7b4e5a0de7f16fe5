/*
 * Hands a GET result to the listener, counting only status 200 as success. The body is decoded
 * with the platform default charset.
 */
package net.zenvilia.mobile.utils;

import com.linkedin.android.liauthlib.network.HttpOperationListener;
import com.linkedin.android.tos.HttpNetworkInterface;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Forwards the result of a GET request; only 200 counts as success.
 */
class ToSHttpNetwork$1 implements HttpOperationListener {
    final ToSHttpNetwork network;
    final HttpNetworkInterface.ResponseListener listener;

    ToSHttpNetwork$1(ToSHttpNetwork network, HttpNetworkInterface.ResponseListener listener) {
        this.network = network;
        this.listener = listener;
    }

    @Override
    public void onComplete(int responseCode, byte[] responseBytes, Map responseHeaders) {
        if (responseCode == HttpURLConnection.HTTP_OK) {
            listener.onSuccess(responseCode, new String(responseBytes));
        } else {
            // A failed response may have no body, in which case an empty string is passed instead.
            String responseMessage = (responseBytes != null) ? new String(responseBytes) : "";
            listener.onFailure(responseCode, responseMessage);
        }
    }
}

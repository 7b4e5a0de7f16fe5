/*
 * Hands a POST result to the listener, counting any 2xx status as success. The body is decoded
 * with the platform default charset.
 */
package net.zenvilia.mobile.utils;

import com.linkedin.android.liauthlib.network.HttpOperationListener;
import com.linkedin.android.tos.HttpNetworkInterface;

import java.util.Map;

/**
 * Forwards the result of a POST request; any 2xx code counts as success.
 */
class ToSHttpNetwork$2 implements HttpOperationListener {
    final ToSHttpNetwork network;
    final HttpNetworkInterface.ResponseListener listener;

    ToSHttpNetwork$2(ToSHttpNetwork network, HttpNetworkInterface.ResponseListener listener) {
        this.network = network;
        this.listener = listener;
    }

    @Override
    public void onComplete(int responseCode, byte[] responseBytes, Map responseHeaders) {
        // Integer division keeps only the hundreds digit. For example, 204 / 100 = 2 passes, and
        // 302 / 100 = 3 fails.
        if ((responseCode / 100) == 2) {
            listener.onSuccess(responseCode, new String(responseBytes));
        } else {
            String responseMessage = (responseBytes != null) ? new String(responseBytes) : "";
            listener.onFailure(responseCode, responseMessage);
        }
    }
}

/*
 * Serves the HTTP calls of the ToS library through one HurlStack. Each request uses a 5-second
 * timeout, and results are passed back through the two listener adapters.
 */
package net.zenvilia.mobile.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.linkedin.android.liauthlib.network.impl.HurlStack;
import com.linkedin.android.tos.HttpNetworkInterface;

import java.net.CookieStore;
import java.util.Map;

/**
 * HTTP network implementation used by the ToS library.
 */
public class ToSHttpNetwork implements HttpNetworkInterface {

    private final HurlStack hurlStack;

    public ToSHttpNetwork(Context context) {
        hurlStack = new HurlStack(context);
    }

    @Override
    public void requestGet(String url, final HttpNetworkInterface.ResponseListener listener) {
        // GET requests send an empty header map, while POST requests pass on the caller's headers.
        Map<String, String> headers = new ArrayMap<>();

        int timeoutMs = 5000;
        hurlStack.performGet(url, headers, timeoutMs, new ToSHttpNetwork$1(this, listener));
    }

    @Override
    public void requestPost(@NonNull String url, @NonNull Map headers, byte[] body,
                  final HttpNetworkInterface.ResponseListener listener) {
        int timeoutMs = 5000;
        hurlStack.performPost(url, headers, timeoutMs, body, new ToSHttpNetwork$2(this, listener));
    }

    @Override
    public CookieStore getCookieStore() {
        // Returns the HurlStack's own cookie store, so it holds only cookies seen by this network.
        return hurlStack.getCookieStore();
    }
}

package net.zenvilia.mobile.client;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * The HTTP side of the app's Volley queue. Volley's HurlStack works through HttpURLConnection,
 * which keeps cookies in the process-wide CookieHandler; this exposes it as a CookieManager,
 * installing one when none is set.
 */
public class NetworkStack {

    public synchronized CookieManager getCookieManager() {
        CookieHandler handler = CookieHandler.getDefault();
        if (!(handler instanceof CookieManager)) {
            handler = new CookieManager();
            CookieHandler.setDefault(handler);
        }
        return (CookieManager) handler;
    }
}

package net.zenvilia.mobile.utils;

import android.text.TextUtils;

import java.net.CookieStore;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

import net.zenvilia.mobile.client.VolleyClient;

import timber.log.Timber;

public class NetworkUtils {
    private static final String logTag = NetworkUtils.class.getName();

    /**
     * Gets all cookies stored in the shared cookie store matching the given url.
     *
     * @param url cookie base URL
     */
    public static List getCookies(String url) {
        // A null url yields an empty list, but a malformed url yields null.
        if (url == null) {
            return Collections.emptyList();
        }

        try {
            URI uri = getHostUri(url);
            return getCookieStore().get(uri);
        } catch (URISyntaxException e) {
            Timber.tag(logTag).e(e, "Failed to get cookie URI from: %s", url);
            return null;
        }
    }

    /**
     * Returns the LinkedIn cookies joined with ";", or null if there are none.
     */
    public static String getCookies() {
        // Matching is by host only, so any path on this host gives the same cookies.
        List cookies = getCookies("https://www.linkedin.com");
        if (!cookies.isEmpty()) {
            return TextUtils.join(";", cookies);
        }

        return null;
    }

    /**
     * Returns the CookieStore of this App's Volley
     */
    public static CookieStore getCookieStore() {
        return VolleyClient.getInstance().getNetworkStack().getCookieManager().getCookieStore();
    }

    /**
     * Gets the host URL as URI instance.
     *
     * @param url base url
     * @return host url as uri
     * @throws URISyntaxException if the url is null or malformed
     */
    public static URI getHostUri(String url) throws URISyntaxException {
        if (url == null) {
            throw new URISyntaxException("null", "Null URL");
        }
        URI uri = new URI(url);
        return new URI("http", uri.getHost(), null, null);
    }

    /**
     * Returns whether the HTTP status code is not a 2xx success code.
     */
    public static boolean isErrorStatus(int status) {
        // Integer division keeps the hundreds digit: 204 gives 2 (success), while 301 and 500
        // count as errors, as do 0 and negative codes.
        int firstDigit = status / 100;
        return (firstDigit != 2);
    }
}

package com.linkedin.android.liauthlib.cookies;

import java.net.HttpCookie;
import java.net.URI;

/**
 * A decoded cookie with the URI it was stored for; either may be null.
 */
public class HttpCookieWrapper {
    private final URI uri;
    private final HttpCookie cookie;

    public HttpCookieWrapper(URI uri, HttpCookie cookie) {
        this.uri = uri;
        this.cookie = cookie;
    }

    public URI getUri() {
        return uri;
    }

    public HttpCookie getCookie() {
        return cookie;
    }
}

package com.linkedin.android.networking;

import java.util.Map;

/**
 * A response as the networking library hands it to a success listener.
 */
public class HttpResponse {
    public final int statusCode;
    public final String body;
    public final Map<String, String> headers;

    public HttpResponse(int statusCode, String body, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
    }
}

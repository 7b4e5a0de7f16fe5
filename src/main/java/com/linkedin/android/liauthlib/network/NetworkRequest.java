/*
 * Carries the method, URL, optional body, a header map that addHeader fills, and the listener for
 * one request. A shared counter stamps each request when it is built, and compareTo orders
 * requests by that stamp, so an ordered queue takes the oldest first.
 */
package com.linkedin.android.liauthlib.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request for the auth library's {@link RequestQueue}; requests are served in the order they
 * were made.
 */
public class NetworkRequest implements Comparable<NetworkRequest> {
    public static final String GET = "GET";
    public static final String POST = "POST";

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * incrementAndGet gives each request a distinct number even when requests are built on several
     * threads: the first gets 1, the next 2.
     */
    private final int sequence = SEQUENCE.incrementAndGet();
    private final String method;
    private final String url;
    private final byte[] body;
    private final Map<String, String> headers = new HashMap<>();
    private final HttpOperationListener listener;

    public NetworkRequest(String method, String url, byte[] body, HttpOperationListener listener) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.listener = listener;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    void deliverResponse(NetworkResponse response) {
        // Without a listener the response is dropped.
        if (listener != null) {
            listener.onComplete(response.statusCode, response.data, response.headers);
        }
    }

    @Override
    public int compareTo(NetworkRequest other) {
        // Compares instead of subtracting, so a difference too large for int cannot flip the sign.
        return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
    }
}

/*
 * Fills one DefaultRequestDelegate through chained calls, merging the headers from each setHeaders
 * or setBody call into one map. Later values override earlier ones for the same key.
 */
package com.linkedin.android.networking.requestDelegate;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a {@link RequestDelegate}. A body's content type is kept as its Content-Type header.
 */
public class RequestDelegateBuilder {
    /**
     * build returns this same instance each time, so calling a setter after build also changes the
     * delegate already handed out.
     */
    private final DefaultRequestDelegate delegate = new DefaultRequestDelegate();

    private RequestDelegateBuilder() {
    }

    public static RequestDelegateBuilder create() {
        return new RequestDelegateBuilder();
    }

    public RequestDelegateBuilder setHeaders(Map headers) {
        Map merged = new HashMap();
        if (delegate.headers != null) {
            merged.putAll(delegate.headers);
        }
        // A null headers map makes HashMap.putAll throw NullPointerException.
        merged.putAll(headers);
        delegate.headers = merged;
        return this;
    }

    public RequestDelegateBuilder setBody(String body, String contentType) {
        delegate.body = body;
        Map contentTypeHeader = new HashMap();
        contentTypeHeader.put("Content-Type", contentType);
        // Example: setBody(b, text/plain) and then setHeaders with Content-Type application/json
        // leaves application/json, because the later call wins.
        return setHeaders(contentTypeHeader);
    }

    public RequestDelegate build() {
        return delegate;
    }
}

/*
 * Read-only holder for one request's URL, body, body bytes, headers, params and HTTP status,
 * exposed through RequestDelegate; the public fields are set directly by whoever builds it.
 */
package com.linkedin.android.networking.requestDelegate;

import android.support.annotation.Nullable;

import java.util.Map;

class DefaultRequestDelegate
implements RequestDelegate {
    public Map headers;
    public String url;
    public String body;
    public Map params;
    public byte[] bodyBytes;
    /**
     * A status of -1 means none has been set, which is what hasStatusCode tests; any other value,
     * including 0, counts as present.
     */
    public int statusCode = -1;

    public DefaultRequestDelegate() {}

    @Override
    public boolean hasStatusCode() {
        return this.statusCode != -1;
    }

    @Override
    public int getStatusCode() {
        return this.statusCode;
    }

    @Override
    @Nullable
    public String getUrl() {
        return this.url;
    }

    @Override
    @Nullable
    public String getBody() {
        return this.body;
    }

    @Override
    @Nullable
    public Map getHeaders() {
        return this.headers;
    }

    @Override
    @Nullable
    public Map getParams() {
        return this.params;
    }

    @Override
    @Nullable
    public byte[] getBodyBytes() {
        return this.bodyBytes;
    }
}

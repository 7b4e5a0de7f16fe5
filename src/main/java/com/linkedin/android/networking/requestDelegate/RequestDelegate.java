/*
 * Supplies a request's data to its consumer; hasStatusCode tells whether getStatusCode holds a
 * real value, and every other getter may return null.
 */
package com.linkedin.android.networking.requestDelegate;

import android.support.annotation.Nullable;

import java.util.Map;

public interface RequestDelegate {
    public boolean hasStatusCode();

    public int getStatusCode();

    @Nullable
    public String getUrl();

    @Nullable
    public String getBody();

    @Nullable
    public Map getHeaders();

    @Nullable
    public Map getParams();

    @Nullable
    public byte[] getBodyBytes();

}

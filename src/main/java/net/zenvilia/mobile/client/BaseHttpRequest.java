/*
 * Gives the networking library a concrete request class to instantiate, keeping all request
 * behaviour from AbstractHttpRequest except the CSRF token lookup.
 */
package net.zenvilia.mobile.client;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.linkedin.android.networking.AbstractHttpRequest;
import com.linkedin.android.networking.requestDelegate.RequestDelegate;

/**
 * Forwards every constructor argument unchanged to AbstractHttpRequest; the only override makes
 * getCsrfToken() return null.
 */
public class BaseHttpRequest extends AbstractHttpRequest {
    /**
     * Annotations mark listener and requestDelegate as optional, while url, success and context
     * must be supplied non-null.
     */
    public BaseHttpRequest(int method, @NonNull String url, @Nullable Response.ErrorListener listener,
                    @NonNull Response.Listener success, @NonNull Context context, @Nullable RequestDelegate requestDelegate) {
        super(method, url, listener, success, context, requestDelegate);
    }

    /**
     * Callers of getCsrfToken must handle a null result.
     */
    @Nullable
    @Override
    public String getCsrfToken() {
        // No CSRF token.
        return null;
    }
}

/*
 * Lets an app decide which AbstractRequest subclass the networking stack builds, for example one
 * that adds a CSRF header. Callers pass the method, URL, listeners, context and delegate, and
 * queue the result through the Volley helper.
 */
package com.linkedin.android.networking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.linkedin.android.networking.requestDelegate.RequestDelegate;

/**
 * Makes the requests of an app's networking stack.
 */
public interface RequestFactory {
    /**
     * Must always return a request object; the url, listeners and delegate may each be null.
     */
    @NonNull
    AbstractRequest getRequest(int method, @Nullable String url, @Nullable Response.ErrorListener errorListener,
                               @Nullable Response.Listener successListener, @NonNull Context context,
                               @Nullable RequestDelegate requestDelegate);
}

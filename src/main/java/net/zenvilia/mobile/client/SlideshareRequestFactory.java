package net.zenvilia.mobile.client;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Response;
import com.linkedin.android.networking.AbstractHttpRequest;
import com.linkedin.android.networking.RequestFactory;
import com.linkedin.android.networking.requestDelegate.RequestDelegate;

/**
 * Every request it creates is a BaseHttpRequest, so each returns null from getCsrfToken(); arguments pass
 * through unchanged.
 */
public class SlideshareRequestFactory implements RequestFactory {

    @NonNull
    @Override
    public AbstractHttpRequest getRequest(int method, @Nullable String url, @Nullable Response.ErrorListener listener, @Nullable Response.Listener success, @NonNull Context context, @Nullable RequestDelegate requestDelegate) {
        return new BaseHttpRequest(method, url, listener, success, context, requestDelegate);
    }
}

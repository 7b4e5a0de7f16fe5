package com.linkedin.android.networking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.linkedin.android.networking.requestDelegate.RequestDelegate;

import java.util.Map;

/**
 * An HTTP request of the app's networking stack. It sends getCsrfToken() as the Csrf-Token header when that
 * is not null.
 */
public abstract class AbstractHttpRequest extends AbstractRequest {

    protected AbstractHttpRequest(int method, String url, @Nullable Response.ErrorListener errorListener,
                                  @Nullable Response.Listener successListener, @NonNull Context context,
                                  @Nullable RequestDelegate requestDelegate) {
        super(method, url, errorListener, successListener, context, requestDelegate);
    }

    /**
     * The CSRF token for this request, or null to send none.
     */
    @Nullable
    public abstract String getCsrfToken();

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();
        String csrfToken = getCsrfToken();
        if (csrfToken != null) {
            headers.put("Csrf-Token", csrfToken);
        }
        return headers;
    }
}

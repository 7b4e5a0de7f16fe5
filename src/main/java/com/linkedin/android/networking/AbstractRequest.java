/*
 * A Volley request whose headers, params and body come from an optional RequestDelegate, and whose
 * response is passed to the success listener as an HttpResponse. The Content-Type from the
 * delegate's headers is not sent among the headers; Volley takes it from getBodyContentType
 * instead. With no delegate, each method falls back to Volley's defaults or to an empty or null
 * value. Subclasses such as the HTTP request extend getHeaders by starting from this map.
 */
package com.linkedin.android.networking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.linkedin.android.networking.requestDelegate.RequestDelegate;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request whose headers and body come from a {@link RequestDelegate}; the success listener
 * gets an {@link HttpResponse} with the body as text.
 */
public abstract class AbstractRequest extends Request<HttpResponse> {
    /**
     * Matched as an exact, case-sensitive map key, so a delegate header named content-type in
     * lower case is neither removed nor used as the body type.
     */
    private static final String CONTENT_TYPE = "Content-Type";

    private final Response.Listener successListener;
    protected final Context context;
    @Nullable protected final RequestDelegate requestDelegate;

    protected AbstractRequest(int method, String url, @Nullable Response.ErrorListener errorListener,
                              @Nullable Response.Listener successListener, @NonNull Context context,
                              @Nullable RequestDelegate requestDelegate) {
        super(method, url, errorListener);
        this.successListener = successListener;
        this.context = context;
        this.requestDelegate = requestDelegate;
    }

    /**
     * The delegate's headers except Content-Type, which goes out as the body content type.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map on each call, so subclasses can add entries to it without changing the
        // delegate's headers.
        Map<String, String> headers = new HashMap<>();
        if (requestDelegate != null && requestDelegate.getHeaders() != null) {
            headers.putAll(requestDelegate.getHeaders());
            // The delegate's headers are read several times, so it must return the same content on
            // each call.
            headers.remove(CONTENT_TYPE);
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        if (requestDelegate != null && requestDelegate.getHeaders() != null
                && requestDelegate.getHeaders().get(CONTENT_TYPE) != null) {
            // Example: delegate headers {Content-Type: application/json, X: 1} send header X and
            // body type application/json.
            return (String) requestDelegate.getHeaders().get(CONTENT_TYPE);
        }
        // Volley's default form-encoded type is used when the delegate sets no Content-Type.
        return super.getBodyContentType();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley's default getBody encodes these params only when no delegate body is used.
        return requestDelegate == null ? null : requestDelegate.getParams();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (requestDelegate != null) {
            // Raw bytes win over the string body when both are set.
            if (requestDelegate.getBodyBytes() != null) {
                return requestDelegate.getBodyBytes();
            }
            if (requestDelegate.getBody() != null) {
                try {
                    // UTF-8 is a charset every JVM must support, so the catch below is never
                    // reached in practice.
                    return requestDelegate.getBody().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // With no delegate, or a delegate without a body, Volley builds the body from getParams,
        // or sends none when the params are null or empty.
        return super.getBody();
    }

    @Override
    protected Response<HttpResponse> parseNetworkResponse(NetworkResponse response) {
        // The bytes are decoded with the platform default charset, and missing data becomes an
        // empty string instead of null.
        String body = response.data == null ? "" : new String(response.data);
        // Volley's cache entry is derived from the response headers, so the same response may be
        // served from cache later.
        return Response.success(new HttpResponse(response.statusCode, body, response.headers),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(HttpResponse response) {
        // Without a success listener the parsed response is dropped; errors still go to the error
        // listener that Volley holds.
        if (successListener != null) {
            successListener.onResponse(response);
        }
    }
}

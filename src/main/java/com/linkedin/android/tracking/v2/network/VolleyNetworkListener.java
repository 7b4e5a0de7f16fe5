/*
 * Adapts Volley's success and error callbacks into one IResponseHandler call that carries the
 * original IRequestData and a ResponseData. Both paths do nothing when no handler was supplied.
 */
package com.linkedin.android.tracking.v2.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.linkedin.android.litrackinglib.network.IRequestData;
import com.linkedin.android.litrackinglib.network.IResponseHandler;
import com.linkedin.android.litrackinglib.network.ResponseData;
import com.linkedin.android.networking.HttpResponse;

import javax.net.ssl.HttpsURLConnection;

/**
 * Listener that forwards responses and errors from Volley to an {@link IResponseHandler}.
 */

public class VolleyNetworkListener implements Response.ErrorListener, Response.Listener {
    private IRequestData request;
    private IResponseHandler handler;

    @Override
    public void onResponse(@NonNull Object response) {
        // Volley hands over an Object; the cast assumes the request was built to yield an
        // HttpResponse.
        handleResponse((HttpResponse) response);
    }

    public VolleyNetworkListener(@NonNull IRequestData request, @Nullable IResponseHandler callback) {
        this.request = request;
        this.handler = callback;
    }

    public void handleResponse(@NonNull HttpResponse response) {
        if (handler != null) {
            // The body becomes text through toString, while status code and headers pass through
            // unchanged.
            ResponseData responseData = new ResponseData(response.statusCode, response.body.toString(), response.headers);
            handler.handleResponse(request, responseData);
        }
    }

    @Override
    public void onErrorResponse(@NonNull VolleyError error) {
        if (handler != null) {
            ResponseData responseData;
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                // When an error carries a server reply, its status, its body bytes decoded with
                // the platform default charset, and its headers are reported.
                responseData = new ResponseData(response.statusCode, new String(response.data), response.headers);
            } else {
                // An error with no reply at all is reported as status 400 with a null body and
                // null headers.
                responseData = new ResponseData(HttpsURLConnection.HTTP_BAD_REQUEST, null, null);
            }
            handler.handleResponse(this.request, responseData);
        }
    }
}

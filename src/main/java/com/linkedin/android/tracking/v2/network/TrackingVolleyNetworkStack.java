/*
 * Sends tracking requests through a Volley helper: sendGet and sendPost both funnel into
 * sendRequest, which copies headers and an optional JSON body from the IRequestData into a request
 * delegate, builds a request from the helper's factory and queues it. A fresh
 * VolleyNetworkListener per request carries that IRequestData and the optional handler, so each
 * outcome is reported against the request that produced it.
 */
package com.linkedin.android.tracking.v2.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.linkedin.android.litrackinglib.network.IRequestData;
import com.linkedin.android.litrackinglib.network.IResponseHandler;
import com.linkedin.android.logger.FeatureLog;
import com.linkedin.android.networking.AbstractRequest;
import com.linkedin.android.networking.AbstractVolleyHelper;
import com.linkedin.android.networking.requestDelegate.RequestDelegate$ContentType;
import com.linkedin.android.networking.requestDelegate.RequestDelegateBuilder;

import java.util.Map;

/**
 * An implementation of the {@link TrackingNetworkStack} for Android using the Volley networking
 * library.
 */

public class TrackingVolleyNetworkStack implements TrackingNetworkStack {
    private static final String TAG = TrackingVolleyNetworkStack.class.getSimpleName();

    private Context context;
    private AbstractVolleyHelper volleyHelper;

    /**
     * Keeps the application context instead of the one passed in, so a long-lived stack does not
     * keep a shorter-lived context such as an activity reachable.
     */
    public TrackingVolleyNetworkStack(@NonNull Context context,
                                      @NonNull AbstractVolleyHelper volleyHelper) {

        // Store a reference to the application context.
        this.context = context.getApplicationContext();

        this.volleyHelper = volleyHelper;
    }

    @Override
    public void sendGet(@NonNull final IRequestData requestData, @Nullable IResponseHandler responseHandler) {
        sendRequest(Request.Method.GET, requestData, responseHandler);
    }

    @Override
    public void sendPost(@NonNull final IRequestData requestData, @Nullable IResponseHandler responseHandler) {
        sendRequest(Request.Method.POST, requestData, responseHandler);
    }

    private void sendRequest(int method,
                             @NonNull final IRequestData requestData,
                             @Nullable IResponseHandler responseHandler) {

        // A new delegate per call, so headers or a body from one request never carry into the
        // next.
        RequestDelegateBuilder requestDelegateBuilder = RequestDelegateBuilder.create();

        Map<String, String> headers = requestData.getRequestHeaders();
        // Headers and body are both optional: a null from IRequestData leaves the delegate without
        // them, and any non-null body is tagged as JSON, even on a GET.
        if (headers != null) {
            requestDelegateBuilder.setHeaders(headers);
        }

        String body = requestData.getPostBody();
        if (body != null) {
            requestDelegateBuilder.setBody(body, RequestDelegate$ContentType.JSON_CONTENT_TYPE);
        }

        // The same listener object is passed to the factory as both the success and the error
        // callback.
        VolleyNetworkListener listener = new VolleyNetworkListener(requestData, responseHandler);

        AbstractRequest request = volleyHelper.getRequestFactory().getRequest(
                method, requestData.getRequestUrl(), listener, listener, context, requestDelegateBuilder.build());

        FeatureLog.debug(TAG, "Sending Request.. " + request.toString(), "Tracking");
        volleyHelper.add(request);
    }
}

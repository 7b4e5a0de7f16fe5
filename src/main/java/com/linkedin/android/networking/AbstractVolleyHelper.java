package com.linkedin.android.networking;

import com.android.volley.RequestQueue;

/**
 * Gives the networking stack's request factory and queues its requests on the app's Volley queue.
 */
public abstract class AbstractVolleyHelper {

    public abstract RequestFactory getRequestFactory();

    public abstract RequestQueue getRequestQueue();

    public void add(AbstractRequest request) {
        getRequestQueue().add(request);
    }
}

/*
 * postResponse queues a task on the handler, so the request's listener runs later on that
 * handler's looper thread, after any messages already queued, and not on the caller's thread.
 */
package com.linkedin.android.liauthlib.network;

import android.os.Handler;

/**
 * Delivers responses on the thread of the given handler.
 */
public class ExecutorDelivery implements ResponseDelivery {
    private final Handler handler;

    public ExecutorDelivery(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void postResponse(final NetworkRequest request, final NetworkResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                request.deliverResponse(response);
            }
        });
    }
}

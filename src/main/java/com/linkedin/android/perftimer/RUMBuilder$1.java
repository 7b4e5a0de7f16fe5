/*
 * Sends one builder's event through tracking, but only when the builder is marked ready; JSON
 * errors are logged instead of thrown.
 */
package com.linkedin.android.perftimer;

import android.util.Log;

import java.io.IOException;

class RUMBuilder$1
        implements Runnable {

    RUMTracking tracking;
    RUMBuilder builder;

    @Override
    public void run() {
        try {
            // keeps the IOException catch legal when the callee does not declare it
            if (false) {
                throw (IOException) null;
            }
            // A builder that is not yet ready is skipped silently, and this runnable does not
            // retry it.
            if (builder.readyToSend) {
                tracking.sendEvent(builder.buildEvent(), builder.getContext(), builder.getName());
            }
        } catch (IOException e) {
            Log.e(RUMBuilder.logTag, "Error creating JSON for RUM beacon", e);
        }
    }
}

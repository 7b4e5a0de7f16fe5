/*
 * Flushes every pending builder held by RUMTiming: each one marked ready has its event built and
 * sent through RUMTracking, and each one found is then removed from the pending map, whether it
 * was sent or not.
 */
package com.linkedin.android.perftimer;

import android.util.Log;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

import java.io.IOException;

final class RUMTiming$1 implements Runnable {
    @Override
    public void run() {
        ConcurrentLinkedHashMap<String, RUMBuilder> builderMap = RUMTiming.getPendingBuilders();
        for (String key : builderMap.keySet()) {
            // getQuietly reads the value without updating its access order in the map, so this
            // sweep does not change which entries would be evicted next.
            final RUMBuilder builder = (RUMBuilder) builderMap.getQuietly(key);
            // A null value means the entry disappeared after the key was listed, so that key is
            // skipped.
            if (builder != null) {
                if (builder.isReadyToSend()) {
                    RUMTracking tracking = RUMTracking.getInstance();
                    try {
                        // keeps the IOException catch legal when the callee does not declare it
                        if (false) {
                            throw (IOException) null;
                        }
                        tracking.sendEvent(builder.buildEvent(), builder.getContext(), builder.getName());
                    } catch (IOException e) {
                        Log.e(RUMTiming.logTag, "Error creating JSON for RUM beacon", e);
                    }
                }
                // Removal happens even for builders that are not ready, so their data is discarded
                // rather than kept for a later flush.
                RUMTiming.remove(key);
            }
        }

    }

}

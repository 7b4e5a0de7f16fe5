/*
 * Keeps the builders that are waiting to be sent, keyed by request ID, in a map bounded by
 * capacity; RUMTiming$1 reads it to flush and remove them.
 */
package com.linkedin.android.perftimer;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

public class RUMTiming {

    static final String logTag = RUMTiming.class.getSimpleName();
    private static volatile boolean enabled = false;

    /**
     * With a maximum weighted capacity of 25, adding entries beyond that evicts the least recently
     * used builders, which are then never sent.
     */
    private static ConcurrentLinkedHashMap<String, RUMBuilder> pendingBuilders = new ConcurrentLinkedHashMap.Builder<String, RUMBuilder>().a(25).maximumWeightedCapacity(25L).build();

    static void remove(String requestID) {
        pendingBuilders.remove(requestID);
    }

    public static ConcurrentLinkedHashMap<String, RUMBuilder> getPendingBuilders() {
        return pendingBuilders;
    }
}

/*
 * Mutable per-key timing record filled in while a request is handled and read by
 * RUMBuilder.buildEvent.
 */
package com.linkedin.android.perftimer;

/**
 * Timestamps and sizes recorded for a single request; -1 means not recorded.
 */
class GranularMetrics {
    volatile long requestStart = -1;
    volatile long requestEnd = -1;
    volatile long decodeStart = -1;
    volatile long decodeEnd = -1;
    volatile long parseStart = -1;
    volatile long parseEnd = -1;
    volatile long renderStart = -1;
    volatile long renderEnd = -1;
    volatile long layoutStart = -1;
    volatile long layoutEnd = -1;
    volatile long sizeInBytes = -1;
    volatile long contentLength = -1;
    volatile long startTime = -1L;
    volatile long endTime = -1L;
    volatile long cacheStart = -1;
    volatile long cacheEnd = -1;
    volatile long httpStatus = -1;
    volatile boolean cacheHit = false;
    /**
     * Unlike the timestamps, bytesTransferred starts at 0 and cacheHit at false, so an untouched
     * record reports 0 bytes and a cache MISS.
     */
    volatile long bytesTransferred = 0;
    volatile String source = null;

    public GranularMetrics() {}
}

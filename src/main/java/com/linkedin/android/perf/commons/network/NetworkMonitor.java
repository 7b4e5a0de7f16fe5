/*
 * Process-wide holder of network-quality state, created lazily by getInstance with double-checked
 * locking. It keeps the application context, latency and throughput moving averages, and
 * concurrent maps of request and response timings keyed by string. getNetworkQuality returns the
 * current quality, which starts as UNKNOWN.
 */
package com.linkedin.android.perf.commons.network;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Monitors the network conditions. Can be used to get the current network quality,
 * tracked with moving averages.
 */
public class NetworkMonitor {

    /**
     * Volatile so that a thread seeing a non-null instance also sees its fully constructed fields.
     */
    private static volatile NetworkMonitor instance;

    private final MovingAverage latencyAverage;
    private final MovingAverage throughputAverage;
    private final Map<String, Long> requestTimings;
    private final Map<String, Long> responseTimings;

    private final Context context;

    private NetworkQuality previousQuality = NetworkQuality.UNKNOWN;
    private NetworkQuality currentQuality = NetworkQuality.UNKNOWN;

    private NetworkMonitor(Context context) {
        this.context = context.getApplicationContext(); // applicationContext to prevent leak
        // An alpha of 0.05 gives MovingAverage a window of ceil(1 / 0.05) = 20 samples.
        this.latencyAverage = new MovingAverage(0.05);
        this.throughputAverage = new MovingAverage(0.05);
        this.requestTimings = new ConcurrentHashMap<>();
        this.responseTimings = new ConcurrentHashMap<>();
    }

    /**
     * Only the first caller's context is kept; once the instance exists, contexts passed later
     * have no effect.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * Get the current network quality.
     */
    public NetworkQuality getNetworkQuality() {
        return currentQuality;
    }


}

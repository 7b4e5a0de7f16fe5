package com.linkedin.android.perf.commons.network;

/**
 * Quality of the current network as measured by {@link NetworkMonitor}.
 */
public enum NetworkQuality {
    POOR, MODERATE, GOOD, EXCELLENT, UNKNOWN
}

/*
 * Groups of timing objects, each carrying the name that labels the group.
 */
package com.linkedin.android.perftimer;

public enum MetricsMapObject$Group {
    HttpMetrics("httpMetrics"),
    NativeMetrics("nativeTimings");

    private final String groupName;

    private MetricsMapObject$Group(String groupName) {
        this.groupName = groupName;
    }
}

/*
 * Start and end timestamps, both -1 until set.
 */
package com.linkedin.android.perftimer;

class Marker {
    private volatile long startTime = -1L;
    private volatile long endTime = -1L;

    public Marker() {}
}

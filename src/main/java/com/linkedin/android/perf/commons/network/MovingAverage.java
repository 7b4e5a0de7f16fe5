package com.linkedin.android.perf.commons.network;

public class MovingAverage {
    private final int window; // The time window in units of # of samples
    private final double alpha; // The smoothing constant
    private double average = -1;
    private int sampleCount = 0;


    public MovingAverage(double alpha) {
        this.alpha = alpha;
        // The window is ceil(1/alpha): alpha 0.05 gives 20 samples, and alpha 0 gives
        // Integer.MAX_VALUE.
        window = alpha != 0.0 ? (int)Math.ceil(1.0 / alpha) : Integer.MAX_VALUE;
    }

}

package com.linkedin.android.litrackinglib.metric;

/**
 * Capable of measuring impressions
 */
public interface IImpressionMetric {
    String getImpressionId();
}

package com.linkedin.android.litrackinglib.metric;

/**
 * Marks a metric that records a user action.
 */
public interface IActionMetric extends IMetric {
}

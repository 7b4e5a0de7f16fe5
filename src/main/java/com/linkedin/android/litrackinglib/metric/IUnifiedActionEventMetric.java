package com.linkedin.android.litrackinglib.metric;

/**
 * Marks a metric that is also reported as a unified action event.
 */
public interface IUnifiedActionEventMetric extends IMetric {
}

/*
 * Metric for a view being shown. The page key comes from the page name, and the tracking code is
 * the page key of the tracker's most recent ActionMetric, or "" if there is none.
 */
package com.linkedin.android.litrackinglib.metric;

/**
 * Metric to track views.
 */

public final class DisplayMetric extends Metric {

    public DisplayMetric() { }

    public DisplayMetric(Tracker tracker) {
        super(tracker);
    }

    @Override
    public String buildPageKey(Tracker tracker) {
        return Tracker.buildMetric(tracker, getPageName());
    }

    @Override
    public String buildTrackingCode(Tracker tracker) {
        IMetric actionMetric = tracker.getLastMetricOfType(ActionMetric.class);
        return actionMetric != null ? actionMetric.buildPageKey(tracker) : "";
    }

    @Override
    public String getPageType() {
        return "ajax";
    }
}

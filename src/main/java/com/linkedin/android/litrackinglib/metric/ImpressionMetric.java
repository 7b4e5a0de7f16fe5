/*
 * Impression metric whose page key is the page name with the action appended when one is set. Its
 * tracking code is the page name, and it reports an impression ID.
 */
package com.linkedin.android.litrackinglib.metric;

/**
 * Metric to track impressions.
 */
public class ImpressionMetric extends Metric implements IActionMetric, IImpressionMetric {

    private Actions$Action action;
    private String impressionId;

    public ImpressionMetric() { }

    @Override
    public String getImpressionId() {
        return impressionId;
    }

    @Override
    public String buildPageKey(Tracker tracker) {
        // Unlike ActionMetric, a null action here yields the plain page-name key instead of "".
        return action == null
                ? Tracker.buildMetric(tracker, getPageName())
                : Tracker.buildMetric(tracker, getPageName(), action.toString());
    }

    @Override
    public String buildTrackingCode(Tracker tracker) {
        return Tracker.buildMetric(tracker, getPageName());
    }

    @Override
    public String getPageType() {
        return "ajax";
    }
}

/*
 * Metric whose page key is the page name plus a caller-set action. Its tracking code is a
 * caller-supplied fallback string rather than a value derived from other metrics.
 */
package com.linkedin.android.litrackinglib.metric;

/**
 * A customized Metric that allows custom data such as trackingCode.
 */
public class CustomMetric extends Metric {

    private String action;
    private String pageType;
    private String fallback;

    public CustomMetric() { }

    public CustomMetric(Tracker tracker) {
        super(tracker);
    }

    public CustomMetric setAction(String value) {
        action = value;
        return this;
    }

    public CustomMetric setFallback(String value) {
        fallback = value;
        return this;
    }

    @Override
    public String buildPageKey(Tracker tracker) {
        return Tracker.buildMetric(tracker, getPageName(), action);
    }

    @Override
    public String buildTrackingCode(Tracker tracker) {
        // A missing fallback gives an empty tracking code, not null.
        return fallback == null ? "" : fallback;
    }

    @Override
    public String getPageType() {
        // While pageType is null the type is "ajax".
        return pageType == null ? "ajax" : pageType;
    }
}

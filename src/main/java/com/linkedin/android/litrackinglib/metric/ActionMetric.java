/*
 * Metric for a user action. Its page key joins the page name and the action string, and its
 * tracking code is built from the page name alone.
 */
package com.linkedin.android.litrackinglib.metric;

/**
 * Metric to track user actions.
 */

public final class ActionMetric extends Metric implements IActionMetric {
    private Actions$Action action;

    public ActionMetric() { }

    public ActionMetric(Tracker tracker) {
        super(tracker);
    }

    public ActionMetric setAction(Actions$Action action) {
        this.action = action;
        return this;
    }

    @Override
    public String buildPageKey(Tracker tracker) {
        // With no action set, the page key is an empty string rather than the bare page name.
        return action == null ? "" : Tracker.buildMetric(tracker, getPageName(), action.toString());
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

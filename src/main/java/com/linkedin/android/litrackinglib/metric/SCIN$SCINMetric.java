/*
 * Metric for sponsored-content actions. Its page key is built from the page name, action, ad type
 * and target, and its tracking code is the page name alone. The metric also reports an impression
 * ID.
 */
package com.linkedin.android.litrackinglib.metric;

public class SCIN$SCINMetric extends Metric
        implements IActionMetric, IImpressionMetric, IUnifiedActionEventMetric {

    private Actions$Action action;
    private SCIN$AdType adType;
    private SCIN$Target target;
    private String impressionId;

    @Override
    public String buildPageKey(Tracker tracker) {
        // Each unset part is passed as null rather than dropped here, leaving Tracker.buildMetric
        // to handle it.
        return Tracker.buildMetric(tracker, getPageName(),
                action == null ? null : action.toString(),
                adType == null ? null : adType.toString(),
                target == null ? null : target.toString());
    }

    @Override
    public String buildTrackingCode(Tracker tracker) {
        return Tracker.buildMetric(tracker, getPageName());
    }

    @Override
    public String getPageType() {
        return "ajax";
    }

    @Override
    public String getImpressionId() {
        return impressionId;
    }
}

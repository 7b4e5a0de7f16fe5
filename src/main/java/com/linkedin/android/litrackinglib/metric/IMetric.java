package com.linkedin.android.litrackinglib.metric;

import java.util.Map;

/**
 * Interface for reporting metrics to the backend.
 */
public interface IMetric {

    /**
     * Set optional parameters for metric reporting, specific to a single metric instance.
     * @param params The parameters
     * @return The instance of the metric
     */
    IMetric setParams(Map params);

    /**
     * Set the page name for the metric entry.
     * @param name The unique name
     * @return The instance of the metric
     */
    IMetric withPageName(String name);

    /**
     * Returns the page name of the metric.
     * @return The page name
     */
    String getPageName();

    /**
     * Build the page key of the metric.
     * @param tracker The tracker
     * @return The page key
     */
    String buildPageKey(Tracker tracker);

    /**
     * Prepares the metric for submission
     * @param tracker the tracking library instance
     */
    void prepare(Tracker tracker, boolean checkLifeCycleState);

    /**
     * Submit the metric entry.
     */
    void submit();
}

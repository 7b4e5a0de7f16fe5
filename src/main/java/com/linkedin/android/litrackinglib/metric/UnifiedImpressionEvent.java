/*
 * A metric that records which items were shown on one page. Callers chain addCustomDimension for
 * page-level data and addResult for each item. toJson takes the base Metric JSON and adds a
 * results array to its eventBody, built from each result's own toJson. buildPageKey returns the
 * page name as it is.
 */
package com.linkedin.android.litrackinglib.metric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Impression of a list of items on one page. The page name is the full page key; the custom
 * dimensions go out as the tracking info.
 */
public class UnifiedImpressionEvent extends Metric {

    private final Map<String, Object> customDimensions = new HashMap<>();
    /**
     * Kept in the order addResult was called, and serialized in that same order; the same result
     * added twice appears twice.
     */
    private final List<UnifiedTracking.UnifiedImpressionResult> results = new ArrayList<>();

    public UnifiedImpressionEvent(Tracker tracker) {
        super(tracker);
        // The map is handed over while still empty, and addCustomDimension later fills this same
        // instance.
        setTrackingInfo(customDimensions);
    }

    public UnifiedImpressionEvent addCustomDimension(String key, Object value) {
        customDimensions.put(key, value);
        return this;
    }

    public UnifiedImpressionEvent addResult(UnifiedTracking.UnifiedImpressionResult result) {
        results.add(result);
        return this;
    }

    @Override
    public String buildPageKey(Tracker tracker) {
        return getPageName();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            JSONArray resultArray = new JSONArray();
            for (UnifiedTracking.UnifiedImpressionResult result : results) {
                // A JSONException from any result, or a missing eventBody, skips the whole results
                // array rather than writing part of it.
                resultArray.put(result.toJson());
            }
            // With no results added, an empty array is still written under results.
            json.getJSONObject("eventBody").put("results", resultArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getEventName() {
        return "UnifiedImpressionEvent";
    }
}

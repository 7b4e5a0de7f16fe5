/*
 * A user action metric on a page. The base Metric builds the JSON, and toJson then writes the
 * action and sponsored flag into its eventBody object. Callers set the public action and
 * sponsoredFlag fields and chain addCustomDimension calls before the event is serialized.
 * buildPageKey returns the page name as it is, without using the tracker.
 */
package com.linkedin.android.litrackinglib.metric;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user action on a page. The page name is the full page key; the custom dimensions go out as the
 * tracking info.
 */
public class UnifiedActionEvent extends Metric implements IUnifiedActionEventMetric {

    public enum UnifiedAction {
        LIKE, UNLIKE, SAVE, UNSAVE, SHARE
    }

    public UnifiedAction action;
    public UnifiedTracking.SponsoredFlag sponsoredFlag;
    private final Map<String, Object> customDimensions = new HashMap<>();

    public UnifiedActionEvent(Tracker tracker) {
        super(tracker);
        // The map is handed over while still empty, and addCustomDimension later fills this same
        // instance.
        setTrackingInfo(customDimensions);
    }

    public UnifiedActionEvent addCustomDimension(String key, Object value) {
        customDimensions.put(key, value);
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
            // getJSONObject throws if the base JSON has no eventBody object; then neither field is
            // added, and the JSON is returned without them.
            JSONObject body = json.getJSONObject("eventBody");
            // org.json removes a key whose value is put as null, so an unset action or flag leaves
            // the key out instead of writing null.
            body.put("action", action == null ? null : action.name());
            body.put("sponsoredFlag", sponsoredFlag == null ? null : sponsoredFlag.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String getEventName() {
        return "UnifiedActionEvent";
    }
}

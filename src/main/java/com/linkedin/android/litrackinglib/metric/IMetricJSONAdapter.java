/*
 * Turns a metric into a JSONObject and exposes its fields as a map.
 */
package com.linkedin.android.litrackinglib.metric;

import java.util.Map;

import org.json.JSONObject;

public interface IMetricJSONAdapter {
    JSONObject toJson();
    Map getFields();
}

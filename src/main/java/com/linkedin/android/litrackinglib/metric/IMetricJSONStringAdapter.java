/*
 * Same contract as the JSON adapter, but it serializes to a string.
 */
package com.linkedin.android.litrackinglib.metric;

import java.util.Map;

public interface IMetricJSONStringAdapter {
    String toJsonString();
    Map getFields();
}

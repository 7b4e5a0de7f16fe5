/*
 * A timing entry that can render itself as JSON and names its group.
 */
package com.linkedin.android.perftimer;

import org.json.JSONObject;

public interface MetricsMapObject {
    JSONObject toJson();

    MetricsMapObject$Group getGroup();
}

package com.linkedin.android.perftimer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One native timing: how long it took, when it started and the process CPU time at its end.
 */
class PerfNativeTimingsMapObject implements MetricsMapObject {
    private final long duration;
    private final long startTime;
    private final long cpuTime;

    PerfNativeTimingsMapObject(long duration, long startTime, long cpuTime) {
        this.duration = duration;
        this.startTime = startTime;
        this.cpuTime = cpuTime;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("duration", duration);
            json.put("startTime", startTime);
            json.put("cpuTime", cpuTime);
        } catch (JSONException e) {
            // put only fails for non-finite doubles, which longs never are
        }
        return json;
    }

    @Override
    public MetricsMapObject$Group getGroup() {
        return MetricsMapObject$Group.NativeMetrics;
    }
}

/*
 * Builds a JSON event holding the mobile header and an address-book import transaction ID. The
 * Tracker wraps it under the name "AbookImportSubmitEvent". setData must supply the ID before
 * toJson is called.
 */
package com.linkedin.android.litrackinglib.metric;

import com.linkedin.android.litrackinglib.utils.MobileHeader;
import com.linkedin.android.logger.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abook import transaction ID metric
 */
public class AbookImportSubmitEvent implements IKafkaMetric, IMetricJSONAdapter {

    private JSONObject cachedJson;
    private String transactionId;
    private Tracker tracker;
    private String metricData;

    public AbookImportSubmitEvent(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void setData(String data) {
        // Both fields receive the same string, and toJson reads transactionId.
        this.metricData = data;
        this.transactionId = data;
    }

    @Override
    public JSONObject toJson() {
        if (cachedJson != null) {
            return tracker.wrapMetric(cachedJson, getPageType());
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("mobileHeader", MobileHeader.build(tracker.getContext()));
                json.put("abookImportTransactionId", transactionId);
            } catch (JSONException e) {
                // On a JSON error the message is logged, and the partly filled object is still
                // wrapped and returned.
                Log.e(getPageType(), e.getMessage());
            }
            return tracker.wrapMetric(json, getPageType());
        }
    }

    @Override
    public Map getFields() {
        return null;
    }

    public String getPageType() {
        return "AbookImportSubmitEvent";
    }
}

/*
 * Base for tracked metrics: it holds the page name, page key, tracking code and timestamp, and
 * turns them into a wrapped JSON event. prepare must run before toJson. It binds a tracker, stamps
 * the time, fills a missing page name from the tracker's last DisplayMetric, and asks the subclass
 * hooks buildPageKey and buildTrackingCode for their values. submit hands the metric to the
 * tracker's send.
 */
package com.linkedin.android.litrackinglib.metric;

import android.support.v4.util.ArrayMap;

import com.linkedin.android.litrackinglib.utils.MobileHeader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base implementation for page view impressions.
 */
public abstract class Metric implements IKafkaMetricContainer, IMetric, IMetricJSONAdapter {
    private boolean prepared;
    private Tracker tracker;
    private String pageName;
    private String pageKey;
    private String trackingCode;
    private double timestamp;
    private Map trackingInfo;
    private IKafkaMetric kafkaMetric;
    private Integer totalTime;

    public IMetric setParams(Map params) {
        return setTrackingInfo(params);
    }

    /**
     * Interface-typed aliases for setPageName and setTrackingInfo.
     */
    public IMetric withPageName(String name) {
        return setPageName(name);
    }

    public Metric() { }

    public Metric(Tracker tracker) {
        this.tracker = tracker;
    }

    public Metric setPageName(String name) {
        pageName = name;
        return this;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Subclasses override both hooks; the base returns null for each.
     */
    public String buildPageKey(Tracker tracker) {
        return null;
    }

    public String buildTrackingCode(Tracker tracker) {
        return null;
    }

    protected String getPageType() {
        return "ajax";
    }

    public Metric setTrackingInfo(Map trackingInfo) {
        this.trackingInfo = trackingInfo;
        return this;
    }

    public Map getTrackingInfo() {
        return this.trackingInfo;
    }

    public IKafkaMetric getKafkaMetric() {
        return kafkaMetric;
    }

    @Override
    public void submit() {
        // Needs a tracker from the constructor or from an earlier prepare call.
        tracker.send(this);
    }

    @Override
    public JSONObject toJson() {
        if (!prepared) {
            // pageKey, trackingCode and timestamp are only filled by prepare, so serializing
            // earlier throws instead of emitting empty values.
            throw new IllegalStateException("Metric has not been prepared");
        }

        Map map = new ArrayMap();
        Map requestHeader = new ArrayMap();
        requestHeader.put("pageKey", pageKey);
        map.put("requestHeader", new JSONObject(requestHeader));
        map.put("trackingCode", trackingCode);
        // trackingInfo and totalTime are added only when set, so unset values leave their keys
        // out.
        if (getTrackingInfo() != null) {
            map.put("trackingInfo", new JSONObject(getTrackingInfo()));
        }
        map.put("timestamp", timestamp);
        map.put("pageType", getPageType());
        if (totalTime != null) {
            map.put("totalTime", totalTime);
        }
        map.put("mobileHeader", MobileHeader.build(tracker.getContext()));
        // The tracker wraps the body under getEventName, which is "PageViewEvent" unless a
        // subclass overrides it.
        return tracker.wrapMetric(new JSONObject(map), getEventName());
    }

    @Override
    public String toString() {
        String json = null;
        try {
            // toString never throws: a JSON error gives "{}", and an unprepared metric gives the
            // exception's text.
            try {
                json = toJson().toString(2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json != null ? json : "{}";
        } catch (IllegalStateException e) {
            return e.toString();
        }
    }

    public Map getFields() {
        Map<String, String> map = new ArrayMap<>();
        map.put("Page Key", pageKey);
        map.put("Tracking Code", trackingCode);
        map.put("Page Type", getPageType());
        return map;
    }

    @Override
    public void prepare(Tracker tracker, boolean checkLifeCycleState) {
        // A tracker given at construction is kept over this argument. The key builders below still
        // receive the argument, not the stored field.
        if (this.tracker == null) {
            this.tracker = tracker;
        }
        // The first call always prepares; later calls redo the work only when checkLifeCycleState
        // is true. The timestamp is a double but holds whole seconds from long division, for
        // example 1999 ms gives 1.
        if (!prepared || checkLifeCycleState) {
            // Whole seconds
            timestamp = System.currentTimeMillis() / 1000L;

            // A metric without a page name borrows the latest DisplayMetric's name, and otherwise
            // uses "" so the key builders never see null.
            if (pageName == null && tracker != null) {
                IMetric displayMetric = tracker.getLastMetricOfType(DisplayMetric.class);
                if (displayMetric != null) {
                    pageName = displayMetric.getPageName();
                }
            }
            if (pageName == null) {
                pageName = "";
            }

            pageKey = buildPageKey(tracker);
            trackingCode = buildTrackingCode(tracker);
            // The flag is set last, so if a builder throws, the metric stays unprepared.
            prepared = true;
        }
    }

    public String getEventName() {
        return "PageViewEvent";
    }
}

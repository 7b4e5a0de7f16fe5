/*
 * Takes metrics and v2 tracking events from the app, adds metadata to them and hands them to a
 * MetricQueue, which sends them to a URL chosen from the TrackingServer enum or a custom URL. Each
 * send overload works out the server URL and sets it on the queue just before queueing, so
 * changing the server affects only later sends. The IMetric path checks a per-class suspension
 * map, prepares the metric and records it as the last of its class. It can also recurse into a
 * nested Kafka metric and fire an impression URL through the queue's network client. The v2 path
 * and wrapMetric both read the Context stored in the queue, which setContext supplies.
 */
package com.linkedin.android.litrackinglib.metric;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;

import com.linkedin.android.litrackinglib.network.IRequestData;
import com.linkedin.android.litrackinglib.network.ITrackingNetworkClient;
import com.linkedin.android.litrackinglib.network.MetricQueue;
import com.linkedin.android.litrackinglib.utils.Utils;
import com.linkedin.android.tracking.v2.event.PageInstance;
import com.linkedin.android.tracking.v2.event.TrackingEventBuilder;
import com.linkedin.android.tracking.v2.utils.DataUtils;
import com.linkedin.gen.avro2pegasus.events.EventHeader$Builder;
import com.linkedin.gen.avro2pegasus.events.MobileHeader$Builder;
import com.linkedin.gen.avro2pegasus.events.UserRequestHeader$Builder;

import java.io.IOException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {
    private String appName;
    /**
     * Most recent metric sent for each exact runtime class, keyed by metric.getClass(); it stays
     * null until the first send.
     */
    private Map<Class<? extends IMetric>, IMetric> lastMetric;
    private final MetricQueue metricQueue;
    private Date sessionStartTime;
    /**
     * Exact class to suspended flag. True blocks send(IMetric), and resuming stores false instead
     * of removing the entry; created on first suspension.
     */
    private Map<Class<? extends IMetric>, Boolean> suspendedMetrics;
    private String prefix;
    /**
     * Defaults to TestServer1 in the constructor; read on every send to pick the endpoint.
     */
    private TrackingServer server;
    /**
     * Only consulted when server is Custom.
     */
    private String customUrl;
    /**
     * When null, v2 events carry a null page key and a null page instance in their headers.
     */
    private PageInstance currentPageInstance;

    public enum TrackingServer {
        TestServer1("http://tracking-dev1.example:9000/li/track"),
        LocalProxy("http://tracking-dev2.example:9000/li/track"),
        EI("https://www.linkedin-ei.com/li/track"),
        EI2("https://www.linkedin-ei2.com/li/track"),
        Production("https://www.linkedin.com/li/track"),
        Custom("");

        private final String server;

        private TrackingServer(String urlServer) {
            this.server = urlServer;
        }

        /**
         * Custom is matched by ordinal and returns the argument; every other constant ignores it,
         * so Production.getServerUrl("x") returns the production URL while
         * Custom.getServerUrl("x") returns "x".
         */
        public String getServerUrl(String customUrl) {
            if (this.ordinal() == Custom.ordinal()) {
                return customUrl;
            }

            return server;
        }
    }

    /**
     * Sets an empty custom URL, TestServer1 and a fresh queue; the first assignment to prefix is
     * overwritten by the argument. No Context is set here.
     */
    public Tracker(String prefix) {
        this.prefix = "";
        this.customUrl = "";
        this.server = TrackingServer.TestServer1;
        this.metricQueue = new MetricQueue();
        this.prefix = prefix;
    }

    /**
     * Tracker with its context, custom server URL, page key prefix and server set at once.
     */
    public Tracker(Context context, String customUrl, String prefix, TrackingServer server) {
        // Delegating first creates the queue that setContext then stores the Context in.
        this(prefix);
        setContext(context);
        this.customUrl = customUrl;
        this.server = server;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setContext(Context context) {
        this.metricQueue.setContext(context);
    }

    Context getContext() {
        return this.metricQueue.getContext();
    }

    /**
     * Returns null both before any send and when no metric of exactly that class was saved;
     * subclasses are separate keys.
     */
    protected IMetric getLastMetricOfType(Class<? extends IMetric> metricClass) {
        if (this.lastMetric == null) {
            return null;
        }
        return this.lastMetric.get(metricClass);
    }

    protected void saveLastMetric(IMetric metric) {
        if (this.lastMetric == null) {
            this.lastMetric = new HashMap();
        }
        // Replaces any earlier metric of the same runtime class.
        this.lastMetric.put(metric.getClass(), metric);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void send(final IMetric metric) {
        // Sends unless the exact class has an entry set to true; classes that were never
        // suspended, or were resumed, pass.
        if (this.suspendedMetrics == null || !this.suspendedMetrics.containsKey(metric.getClass()) || !this.suspendedMetrics.get(metric.getClass())) {
            metric.prepare(this, false);
            saveLastMetric(metric);

            Utils.log(getClass().getCanonicalName(), metric.toString());

            String serverUrl = server.getServerUrl(customUrl);
            this.metricQueue.setServerUrl(serverUrl);
            // A metric may implement several of these interfaces; each branch below runs
            // independently, in this order.
            if (metric instanceof IMetricJSONAdapter) {
                this.metricQueue.queueMetric((IMetricJSONAdapter) metric);
            }
            if (metric instanceof IKafkaMetricContainer) {
                IKafkaMetric kafkaMetric = ((IKafkaMetricContainer) metric).getKafkaMetric();
                if (kafkaMetric != null) {
                    // The nested Kafka metric gets this metric's page key as its data and goes
                    // through send(IKafkaMetric), which skips the suspension check.
                    kafkaMetric.setData(metric.buildPageKey(this));
                    send(kafkaMetric);
                }
            }
            if (metric instanceof IImpressionMetric) {
                IImpressionMetric impressionMetric = (IImpressionMetric) metric;
                final String impressionUrl = impressionMetric.getImpressionId();
                // Returning here skips only the impression; any queueing above has already
                // happened.
                if (impressionUrl == null) {
                    Utils.log(getClass().getCanonicalName(), "No impression URL to fire.");
                    return;
                }
                Utils.log(getClass().getCanonicalName(), "Will fire impression url: " + impressionUrl);
                // Requests the impression id as the URL through the queue's network client, with
                // null headers and body and null as the second argument.
                getNetworkClient().getData(new IRequestData() {
                    public String getRequestUrl() {
                        return impressionUrl;
                    }

                    public Map<String, String> getRequestHeaders() {
                        return null;
                    }

                    public String getPostBody() {
                        return null;
                    }
                }, null);
            }
        }
    }

    /**
     * Kafka metrics that are not JSON adapters are ignored. The JSON is logged with indent 2, and
     * a JSONException while logging is printed without stopping the queueing.
     */
    public void send(IKafkaMetric kafkaMetric) {
        if (kafkaMetric instanceof IMetricJSONAdapter) {
            IMetricJSONAdapter metricJSONAdapter = (IMetricJSONAdapter) kafkaMetric;
            try {
                Utils.log(getClass().getCanonicalName(), metricJSONAdapter.toJson().toString(2));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String serverUrl = server.getServerUrl(customUrl);
            this.metricQueue.setServerUrl(serverUrl);
            this.metricQueue.queueMetric(metricJSONAdapter);
        }
    }

    /**
     * A null adapter is only logged and nothing is queued.
     */
    public void send(IMetricJSONStringAdapter metricJSONAdapter) {
        if (metricJSONAdapter != null) {
            String serverUrl = server.getServerUrl(customUrl);
            this.metricQueue.setServerUrl(serverUrl);
            this.metricQueue.queueMetric(metricJSONAdapter);
        } else {
            Utils.log(getClass().getCanonicalName(), "Cannot send a null metric!");
        }
    }

    /**
     * The page that v2 events sent after this call are reported on.
     */
    public void setCurrentPageInstance(PageInstance pageInstance) {
        this.currentPageInstance = pageInstance;
    }

    /**
     * Fills in the event, user request and mobile headers of a v2 event, builds it and queues it
     * under its record name. An event missing a required field is logged and dropped.
     */
    public void send(TrackingEventBuilder builder) {
        try {
            // Fully qualified because it shares its simple name with the imported v2 PageInstance.
            com.linkedin.gen.avro2pegasus.events.common.PageInstance page = null;
            String pageKey = null;
            if (currentPageInstance != null) {
                pageKey = currentPageInstance.pageKey;
                // The page key becomes a URN, so "feed" gives "urn:li:page:feed"; the tracking
                // UUID is converted to bytes by DataUtils.uuidToBytes.
                page = new com.linkedin.gen.avro2pegasus.events.common.PageInstance(
                        "urn:li:page:" + pageKey, DataUtils.uuidToBytes(currentPageInstance.trackingId));
            }
            // Each event gets the wall-clock time in milliseconds, a new random UUID as its guid
            // and the package name as its server.
            builder.withEventHeader(new EventHeader$Builder()
                    .setTime(System.currentTimeMillis())
                    .setGuid(UUID.randomUUID().toString())
                    .setServer(getContext().getPackageName())
                    .setPageInstance(page)
                    .build());
            builder.withUserRequestHeader(new UserRequestHeader$Builder().setPageKey(pageKey).build());
            builder.withMobileHeader(new MobileHeader$Builder()
                    .setOsName("Android")
                    .setOsVersion(Build.VERSION.RELEASE)
                    .setDeviceModel(Build.MODEL)
                    .setAppVersion(com.linkedin.android.litrackinglib.utils.MobileHeader.getAppVersion(getContext()))
                    .build());
            // Building can throw IOException, which is caught below along with JSONException from
            // the conversion.
            com.linkedin.android.datamanager.interfaces.Model model = builder.build();
            // The model's simple class name becomes the eventName in the wrapper.
            final JSONObject event = wrapMetric(DataUtils.toJsonObject(model), model.getClass().getSimpleName());
            this.metricQueue.setServerUrl(server.getServerUrl(customUrl));
            // The prebuilt event is returned as is by toJson; getFields returns null.
            this.metricQueue.queueMetric(new IMetricJSONAdapter() {
                public JSONObject toJson() {
                    return event;
                }

                public Map getFields() {
                    return null;
                }
            });
        } catch (IOException | JSONException e) {
            // The event is dropped after logging; other runtime exceptions propagate to the
            // caller.
            Utils.log(getClass().getCanonicalName(), "Could not build tracking event: " + e);
        }
    }

    /**
     * Suspension applies to the exact class only, since send looks it up by metric.getClass().
     */
    public void suspendMetrics(Class<? extends IMetric> metricClass) {
        if (this.suspendedMetrics == null) {
            this.suspendedMetrics = new HashMap();
        }
        this.suspendedMetrics.put(metricClass, true);
    }

    /**
     * Only flips entries that already exist; a class that was never suspended stays absent, which
     * send treats the same as false.
     */
    public void resumeMetrics(Class<? extends IMetric> metricClass) {
        if (this.suspendedMetrics != null && this.suspendedMetrics.containsKey(metricClass)) {
            this.suspendedMetrics.put(metricClass, false);
        }
    }

    /**
     * Records the start time and returns the action metric without sending it; the caller must
     * pass it to send.
     */
    public IMetric newSession() {
        this.sessionStartTime = new Date();
        return new ActionMetric(this).setAction(Actions.create("new", "session"));
    }

    /**
     * The value is the milliseconds since the last newSession, or 0 if none; a start at
     * 10:00:00.000 and an end at 10:00:05.250 give "5250". The start is not cleared, so later
     * calls keep measuring from it.
     */
    public IMetric endSession() {
        long timeSpent = 0;
        if (this.sessionStartTime != null) {
            timeSpent = new Date().getTime() - this.sessionStartTime.getTime();
        }
        return new CustomMetric(this).setAction("user_time_spent").setFallback("" + timeSpent);
    }

    public void setUrlForServer(@NonNull TrackingServer server) {
        this.server = server;
    }

    public void setCustomServerUrl(@NonNull String url) {
        this.customUrl = url;
    }

    public void setNetworkClient(Class<? extends ITrackingNetworkClient> networkClientClass) {
        this.metricQueue.setNetworkClient(networkClientClass);
    }

    public ITrackingNetworkClient getNetworkClient() {
        return this.metricQueue.getNetworkClient();
    }

    public void setHeaders(Map<String, String> headers) {
        this.metricQueue.setHeaders(headers);
    }

    // joins the non-null parts with "_" and prefixes them with the tracker prefix
    static String buildMetric(Tracker tracker, String... parts) {
        StringBuilder complete = new StringBuilder();
        int length = parts.length;
        for (int i = 0; i < length; i++) {
            String part = parts[i];
            if (part != null) {
                if (complete.length() > 0) {
                    complete.append("_");
                }
                complete.append(part);
            }
        }
        if (complete.length() > 0) {
            return tracker.getPrefix() + "_" + complete.toString();
        }
        return "";
    }

    /**
     * The result has the form {"eventInfo": {eventName, appName, appId}, "eventBody": eventBody}.
     * The app name comes from setAppName, then the application label, then a fixed default.
     */
    public JSONObject wrapMetric(JSONObject eventBody, String topic) {
        String appName = this.appName;
        if (appName == null) {
            appName = "android-app-using-tracking-library";
            try {
                // If the label resource cannot be found, the catch keeps the default name.
                appName = getContext().getString(getContext().getApplicationInfo().labelRes);
            } catch (Resources.NotFoundException e) {
            }
        }
        String packageName = getContext().getPackageName();
        HashMap eventInfoMap = new HashMap();
        eventInfoMap.put("eventName", topic);
        eventInfoMap.put("appName", appName);
        eventInfoMap.put("appId", packageName);
        JSONObject eventInfo = new JSONObject(eventInfoMap);
        JSONObject fullMetric = new JSONObject();
        // If put throws, the exception is printed and the partly filled object is returned.
        try {
            fullMetric.put("eventInfo", eventInfo);
            fullMetric.put("eventBody", eventBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fullMetric;
    }
}

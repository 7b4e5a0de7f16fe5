/*
 * Base tracking client that owns two Tracker objects pointed at the configured event URL: the main
 * one, named with the m_ss or m_sstb scheme, and a second one named "ss_android" that only
 * receives session start and end events. A shared commonParams map holds device, user and session
 * values; getEventParams copies it and adds the orientation for each event, and callers'
 * trackingInfo is merged on top. The static send methods all go through the getInstance()
 * singleton, and the static currentPage must be set before sendEventMetric or sendUnifiedAction
 * will send anything. trackLaunch and trackBackground open and close sessions on both trackers
 * when no activity is active.
 */
package net.zenvilia.mobile.tracking;

import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.linkedin.android.litrackinglib.metric.DisplayMetric;
import com.linkedin.android.litrackinglib.metric.EventMetric;
import com.linkedin.android.litrackinglib.metric.Tracker;
import com.linkedin.android.litrackinglib.metric.UnifiedActionEvent;
import com.linkedin.android.litrackinglib.metric.UnifiedImpressionEvent;
import com.linkedin.android.litrackinglib.metric.UnifiedTracking;
import com.linkedin.android.litrackinglib.metric.Tracker.TrackingServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.SsConfigManager;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.utils.NetworkUtils;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

/**
 * Base Tracking Client.
 *
 * Page and event names are prefixed with 'm_ss', or 'm_sstb' on large screens.
 */
public class LITrackingClient {

    /**
     * Singleton behind getInstance() and every static send method; subclasses have their own
     * instances and trackers.
     */
    private static LITrackingClient trackingClientInstance;

    /**
     * Main tracker; the only one that gets headers from updateHeaders and the only one the static
     * send methods use.
     */
    private Tracker tracker;
    /**
     * Second tracker under the "ss_android" scheme, used only for session start and session end
     * events.
     */
    private Tracker androidTracker;
    /**
     * commonParams is filled by initCommonParams and changed in place by setUserId and
     * setSessionId; urnPrefixes maps content type names to URN prefixes for subclasses.
     */
    protected Map commonParams, urnPrefixes;
    /**
     * Static, so one page name is shared by this client and every subclass, including the page
     * instances ClippingTrackingClient creates.
     */
    protected static String currentPage;

    public interface PageName {
    }

    public interface MetricFieldKey {
    }

    public interface ShareMedium {
    }

    public interface NotificationType {
    }

    public interface ImpressionType {
    }

    public interface EntryPoint {
    }

    /**
     * Double-checked locking: the inner check stops two threads that both saw null from each
     * building a client and its trackers.
     */
    public static LITrackingClient getInstance() {
        if (trackingClientInstance == null) {
            synchronized (LITrackingClient.class) {
                if (trackingClientInstance == null){
                    trackingClientInstance = new LITrackingClient();
                }
            }
        }

        return trackingClientInstance;
    }

    protected LITrackingClient() {
        initTrackers();
    }

    public Tracker getTracker() {
        return tracker;
    }

    /**
     * Scroll listeners send a page view when the first visible position is a multiple of this
     * value, for example position 15 with interval 5, or position 12 with interval 3 on a
     * landscape tablet.
     */
    public int getTrackingInterval() {
        if (Util.isTabletDevice() && Util.isLandscape(App.getContext())) {
            return 3;
        } else {
            return 5;
        }
    }

    /**
     * commonParams is built before the trackers, and updateHeaders must run only after the main
     * tracker exists because it calls setHeaders on it.
     */
    private void initTrackers() {
        initCommonParams();

        // Main app tracker
        String scheme = Util.isLargeScreen() ? "m_sstb"
                : "m_ss";
        // Events go to the tracking URL of the app's settings, the production server by default.
        String trackingUrl = SsConfigManager.getInstance().getEventTrackerUrlPref(
                TrackingServer.Production.getServerUrl(null));
        tracker = new Tracker(App.getInstance(), trackingUrl, scheme,
                TrackingServer.Custom);
        tracker.setAppName(App.getInstance().getPackageName());
        tracker.setUrlForServer(TrackingServer.Custom);
        // Headers are set only on the main tracker; androidTracker gets none.
        updateHeaders();

        // Android tracker
        androidTracker = new Tracker(App.getInstance(), trackingUrl, "ss_android",
                TrackingServer.Custom);

        // Runs last, but must run before any subclass call to buildUrn, which reads urnPrefixes.
        initUrnPrefixes();
    }

    /**
     * Builds a new header map on each call, so calling it again replaces the User-Agent and Cookie
     * headers with current values.
     */
    public void updateHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", System.getProperty("http.agent"));
        headers.put("Cookie", NetworkUtils.getCookies());
        tracker.setHeaders(headers);
    }

    /**
     * Values are stored with mixed types: locale is a Locale, sessionId a UUID, and ssUserId
     * either the string "0" or an int.
     */
    private void initCommonParams() {
        App app = App.getInstance();
        commonParams = new HashMap();
        commonParams.put("carrier", TrackingUtil.getCarrierName(app));
        commonParams.put("locale", app.getResources().getConfiguration().locale);
        commonParams.put("deviceId", Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Replaced with a new UUID by trackLaunch at each launch.
        commonParams.put("sessionId", UUID.randomUUID());
        int userId = SharedPrefUtils.getUserId();
        // A stored id of -1 means no user, reported as "0", the same value resetUserId writes.
        if (userId == -1) {
            commonParams.put("ssUserId", "0");
        } else {
            commonParams.put("ssUserId", userId);
        }
        commonParams.put("source", "none");
        commonParams.put("slideshowId", 0);
    }

    public static void setCurrentPage(String pageName) {
        Timber.e("Changing current page name to %s", pageName);
        currentPage = pageName;
    }

    /**
     * Works on a copy, so keys that callers add for one event never leak into commonParams; the
     * orientation is read at call time.
     */
    public Map getEventParams() {
        Map params = new HashMap(commonParams);
        params.put("orientation", App.getInstance().getResources().getConfiguration().orientation);
        return params;
    }

    public void resetUserId() {
        setUserId("0");
    }

    public void setUserId(String userId) {
        commonParams.put("ssUserId", userId);
    }

    public void setSessionId(UUID sessionUUID) {
        commonParams.put("sessionId", sessionUUID);
    }

    public static void sendPageView(String pageName) {
        sendDisplayMetric(pageName, null);
    }

    /**
     * trackingInfo is merged after the common values, so it overrides keys such as source or
     * slideshowId; unlike sendEventMetric, no currentPage is needed.
     */
    public static void sendDisplayMetric(String pageName, Map trackingInfo) {

        Map eventParams = getInstance().getEventParams();

        if (trackingInfo != null) {
            eventParams.putAll(trackingInfo);
        }

        new DisplayMetric(getInstance().getTracker())
                .setPageName(pageName)
                .setTrackingInfo(eventParams)
                .submit();

    }

    public static void sendEvent(String eventName) {
        sendEventMetric(eventName, null);
    }

    public static void sendEventMetric(String eventName, Map trackingInfo) {

        // Without a current page the event is dropped with only a debug log.
        if (currentPage == null) {
            Timber.d("Could not send event metric, currentPage is null.");
        } else {
            Map eventParams = getInstance().getEventParams();
            // Set before trackingInfo is merged, so a caller can still override source_page.
            eventParams.put("source_page", currentPage);

            if (trackingInfo != null) {
                eventParams.putAll(trackingInfo);
            }

            // RuntimeExceptions from the tracking library are logged and swallowed so a failed
            // metric does not crash the caller.
            try {
                new EventMetric(getInstance().getTracker())
                        .setPageName(eventName)
                        .setTrackingInfo(eventParams)
                        .submit();
            } catch (RuntimeException e) {
                Timber.e(e, "Internal error in the LI tracking library: " + e.getMessage());
            }
        }
    }

    /**
     * impressionItemList must be non-null and hold Strings, since it is cast and iterated without
     * checks.
     */
    public static void sendImpressionEvent(String eventName, String impressionType, Map trackingInfo, ArrayList impressionItemList) {
        UnifiedImpressionEvent impressionEvent = new UnifiedImpressionEvent(getInstance().getTracker());

        Map eventParams = getInstance().getEventParams();

        if (trackingInfo != null) {
            eventParams.putAll(trackingInfo);
        }

        // Every merged parameter becomes a custom dimension on the impression event.
        for (Object customDimensionEntry : eventParams.entrySet()) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) customDimensionEntry;
            impressionEvent.addCustomDimension(entry.getKey(), entry.getValue());
        }

        impressionEvent.addCustomDimension("impressionType", impressionType);

        String scheme = Util.isLargeScreen()
                ? "m_sstb" : "m_ss";
        // For example eventName "home" on a small screen gives the page name "m_ss_home".
        impressionEvent.setPageName(scheme + "_" + eventName);

        for (String itemId : (ArrayList<String>) impressionItemList) {
            Map itemEntity = new HashMap();
            // Each item id becomes slideshowId for "slideshow_impression" and slideNum for any
            // other type, giving one result per item.
            if ("slideshow_impression".equals(impressionType)) {
                itemEntity.put("slideshowId", itemId);
            } else {
                itemEntity.put("slideNum", itemId);
            }
            impressionEvent.addResult(buildImpressionResult(itemEntity));
        }

        impressionEvent.submit();
    }

    /**
     * Every result is marked organic, has position "0" and entity type "ID"; the item map's
     * entries become its custom dimensions.
     */
    private static UnifiedTracking.UnifiedImpressionResult buildImpressionResult(@NonNull Map impressionItemMap) {
        UnifiedTracking.ScoredEntity scoredEntity = new UnifiedTracking.ScoredEntity();
        scoredEntity.entityType = "ID";
        UnifiedTracking.UnifiedImpressionResult unifiedTrackingImpressionResult = new UnifiedTracking.UnifiedImpressionResult();
        unifiedTrackingImpressionResult.setSponsoredFlag(UnifiedTracking.SponsoredFlag.ORGANIC);
        unifiedTrackingImpressionResult.setPosition(new UnifiedTracking.Position(String.valueOf(0)));
        unifiedTrackingImpressionResult.setScoredEntity(scoredEntity);
        Iterator paramsIterator = impressionItemMap.entrySet().iterator();
        while (paramsIterator.hasNext()) {
            Map.Entry<String, Object> elem = (Map.Entry<String, Object>) paramsIterator.next();
            unifiedTrackingImpressionResult.addCustomDimension(elem.getKey(), elem.getValue());
        }
        return unifiedTrackingImpressionResult;
    }

    public static void sendUnifiedAction(UnifiedActionEvent.UnifiedAction action, Map trackingInfo) {
        if (currentPage == null) {
            Timber.d("Could not send Unified Action Event, currentPage is null.");
        } else {
            UnifiedActionEvent actionEvent = new UnifiedActionEvent(getInstance().getTracker());
            Map eventParams = getInstance().getEventParams();

            if (trackingInfo != null) {
                eventParams.putAll(trackingInfo);
            }

            for (Object customDimensionEntry : eventParams.entrySet()) {
                Map.Entry<String, Object> entry = (Map.Entry<String, Object>) customDimensionEntry;
                actionEvent.addCustomDimension(entry.getKey(), entry.getValue());
            }

            String scheme = Util.isLargeScreen()
                    ? "m_sstb" : "m_ss";
            // The page name comes from currentPage rather than a parameter, for example "player"
            // on a large screen gives "m_sstb_player".
            String eventName = scheme + "_" + currentPage;
            actionEvent.action = action;
            actionEvent.sponsoredFlag = UnifiedTracking.SponsoredFlag.ORGANIC;
            actionEvent.setPageName(eventName);
            actionEvent.submit();
        }
    }

    /**
     * Runs only when no activity is active, so returning from the background starts a new session
     * id before both trackers send their session start events with the resolved source.
     */
    public void trackLaunch(Intent intent) {
        if (App.getInstance().getActiveActivityCount() == 0) {
            getInstance().setSessionId(UUID.randomUUID());
            sendSourceEvent(androidTracker, resolveSource(intent));
            trackSource(resolveSource(intent));
        }
    }

    /**
     * With no active activities, both trackers end their sessions with an empty page name and the
     * current event parameters.
     */
    public void trackBackground() {
        if (App.getInstance().getActiveActivityCount() == 0) {
            androidTracker.endSession().withPageName("").setParams(getInstance().getEventParams()).submit();
            getInstance().getTracker().endSession().withPageName("").setParams(getInstance().getEventParams()).submit();
        }
    }

    /**
     * Checks in order: the notification extra wins even when data is present; a data URI with the
     * "slideshare-app" scheme counts as a deep link, any other URI as "url", and no URI as
     * "organic".
     */
    private String resolveSource(Intent intent) {

        if ("SOURCE_NOTIFICATION".equals(intent.getStringExtra("INTENT_PARAM_SOURCE"))) {
            return "notification";
        } else if (intent.getData() != null) {
            return "slideshare-app".equals(intent.getData().getScheme()) ? "deep_link" : "url";
        } else {
            return "organic";
        }
    }

    private void sendSourceEvent(Tracker targetTracker, String source) {
        Map eventParams = getInstance().getEventParams();
        // Overrides the default source "none" in this copy only; commonParams keeps "none".
        eventParams.put("source", source);
        targetTracker.newSession().withPageName("").setParams(eventParams).submit();
    }

    private void trackSource(String source) {
        sendSourceEvent(getInstance().getTracker(), source);
    }

    /**
     * Only these three content types get fixed prefixes; buildUrn builds URNs for any other type
     * from its name.
     */
    private void initUrnPrefixes() {
        urnPrefixes = new HashMap<>();
        urnPrefixes.put("Clip", "urn:li:slideShareClip:");
        urnPrefixes.put("Clipboard", "urn:li:slideShareClipboard:");
        urnPrefixes.put("Slideshow", "urn:li:slideShareSlideshow:");
    }

}

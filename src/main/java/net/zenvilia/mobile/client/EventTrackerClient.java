/*
 * Records analytics events. Each post builds one JSON record (event name, app name, millisecond
 * time, user entity, metadata and a SHA-1 signature), reports the event to Leanplum and queues the
 * record for saving to disk on AsyncTask's serial executor. A lazily created singleton holds the
 * Volley request queue and the tracker URL read from config. sendEvents starts a
 * SendEventsAsyncTask only while the network is up and no earlier task is still referenced, and
 * markSendEventsFinished clears that reference so the next call can start one. moveToPage sets a
 * static page name that tags later events and prefixes base event names that begin with "_".
 */
package net.zenvilia.mobile.client;

import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.leanplum.Leanplum;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.SsConfigManager;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.metrics.SaveEventToDiskAsyncTask;
import net.zenvilia.mobile.metrics.SendEventsAsyncTask;
import net.zenvilia.mobile.models.Slideshow;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;

import timber.log.Timber;

public class EventTrackerClient {
    private static final String APPLICATION_NAME = "android";
    /**
     * Equals 20 * 1024 = 20480 bytes; this class does not read it itself.
     */
    public static final long MAX_EVENT_FILE_SIZE = 20 * 1024;  // 20k
    public static final String EVENTS_FILE_NAME = "events.txt";
    private static EventTrackerClient sInstance;
    /**
     * Appended last to the string hashed in makeSignature, so every signature depends on it.
     */
    private static final String SECRET = "EVENT_SIGNATURE_SECRET_PLACEHOLDER";
    /**
     * Passed as the default value to the config lookup in the constructor.
     */
    private static final String DEFAULT_EVENT_TRACKER_URL = "https://events.example/event";

    /**
     * Static, written only by moveToPage and read by postEvent; while it is still null, events
     * carry no page_name and base names keep their leading "_".
     */
    private static String sCurrentPageName;  // the current base name used when tracking events

    private final RequestQueue mRequestQueue;
    /**
     * Null before the first send; get() returns null after markSendEventsFinished clears it or
     * after the task is garbage collected, and either case lets sendEvents start a new task.
     */
    private WeakReference<SendEventsAsyncTask> mCurrentSendEventsTask;
    private final String mEventTrackerUrl;


    /**
     * Synchronized so that two threads calling at once cannot each build an instance; the first
     * call needs App and SsConfigManager already usable, because the constructor reads from both.
     */
    private synchronized static EventTrackerClient getInstance() {
        if (sInstance == null) {
            sInstance = new EventTrackerClient();
        }
        return sInstance;
    }

    /**
     * The URL is read once here and stored in a final field, so later config changes do not reach
     * this instance.
     */
    private EventTrackerClient() {
        mRequestQueue = App.getInstance().getRequestQueue();
        mEventTrackerUrl = SsConfigManager.getInstance().getEventTrackerUrlPref(DEFAULT_EVENT_TRACKER_URL);
    }

    /**
     * Not synchronized. The page name is stored before PAGE_OPEN is posted, so that event is
     * already tagged with the new page; postEvent writes page_name into the map returned by
     * App.getMetadata().
     */
    public static void moveToPage(String pageName) {
        Timber.d("Changing current page name to " + pageName);
        sCurrentPageName = pageName;
        Leanplum.advanceTo(pageName);

        // Also publish a page open event for the new page
        postEvent(EventName.PAGE_OPEN, App.getInstance().getMetadata());
    }

    /**
     * A fresh mutable map is passed because postEvent writes page_name into the map it receives.
     */
    public synchronized static void postEvent(String eventName) {
        postEvent(eventName, new HashMap<String, String>());
    }

    public synchronized static void postEvent(String eventName, Map<String, String> metadata) {
        EventTrackerClient tracker = EventTrackerClient.getInstance();
        Timber.d("Saving tracking event " + eventName + " with metadata " + metadata + " and page name " + sCurrentPageName);
        Map<String, Object> params = new HashMap<>();
        // Milliseconds since the epoch; the same value goes into the "time" field and into the
        // signature, so the two always match.
        long time = (new Date()).getTime();

        // Every event is tagged with the current page name.
        String fullEventName = eventName;
        if (sCurrentPageName != null) {
            // Writes into the caller's map, so an unmodifiable map would throw
            // UnsupportedOperationException here.
            metadata.put(ParameterName.PAGE_NAME, sCurrentPageName);
            // Base events start with "_" and get the current page name prepended.
            if (eventName.startsWith("_")) {
                // Example: page "player" with BASE_CLICK_LIKE "_click_like" gives
                // "player_click_like"; PAGE_OPEN has no leading "_" and is sent unchanged.
                fullEventName = sCurrentPageName + eventName;
            }
        }

        Map<String, String> entity = makeEntity();
        params.put("event_name", fullEventName);
        params.put("app_name", APPLICATION_NAME);
        params.put("time", time);
        params.put("entity", entity == null ? null : new JSONObject(entity));
        params.put("metadata", new JSONObject(metadata));
        // The signature is made from the unprefixed eventName, not fullEventName.
        params.put("signature", tracker.makeSignature(eventName, time));

        // Leanplum receives the unprefixed name and the metadata, which now includes page_name.
        Leanplum.track(eventName, metadata);

        SaveEventToDiskAsyncTask saveEventToDiskAsyncTask = new SaveEventToDiskAsyncTask();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so saves are written in
        // posting order and never overlap a SendEventsAsyncTask, which uses the same executor.
        saveEventToDiskAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new JSONObject(params));
    }

    public synchronized static void postSlideshowEvent(String eventName, Slideshow slideshow) {
        postSlideshowEvent(eventName, slideshow, new HashMap<String, String>());
    }

    /**
     * slideshow must be non-null; its id is stored as a decimal string in the caller's map, and
     * postEvent then adds page_name to the same map.
     */
    public synchronized static void postSlideshowEvent(String eventName, Slideshow slideshow, Map<String, String> metadata) {
        metadata.put(ParameterName.SLIDESHOW_ID, String.valueOf(slideshow.getSlideshowId()));
        postEvent(eventName, metadata);
    }


    public synchronized static void sendEvents() {
        EventTrackerClient eventTracker = EventTrackerClient.getInstance();
        Timber.d("Request to send tracking events");
        // A task is started only if the network is available and there is no live reference to an
        // earlier task; otherwise the call does nothing and the events stay queued for a later
        // call.
        if (Util.isNetworkAvailable() && (eventTracker.mCurrentSendEventsTask == null || eventTracker.mCurrentSendEventsTask.get() == null)) {
            Timber.d("Creating new SendEventsAsyncTask");
            SendEventsAsyncTask sendEventsAsyncTask = new SendEventsAsyncTask(eventTracker.mRequestQueue, eventTracker.mEventTrackerUrl);
            eventTracker.mCurrentSendEventsTask = new WeakReference<>(sendEventsAsyncTask);
            // This runs after every save queued earlier on the same serial executor, so those
            // records are on disk before the send task starts.
            sendEventsAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * sendEvents must have created a task first; if mCurrentSendEventsTask is still null, clear()
     * throws NullPointerException.
     */
    public synchronized static void markSendEventsFinished() {
        EventTrackerClient eventTracker = EventTrackerClient.getInstance();
        eventTracker.mCurrentSendEventsTask.clear();
    }

    /**
     * Hashes eventName + "android" + time in decimal + SECRET as UTF-8 bytes with SHA-1 and
     * returns 40 lowercase hex characters. For example, "page_open" at time 1000 hashes
     * "page_openandroid1000" followed by the secret; missing-algorithm or encoding errors are
     * rethrown unchecked.
     */
    private String makeSignature(String eventName, long time) {
        String preHashSignature = eventName + APPLICATION_NAME + Long.toString(time) + SECRET;
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA-1");
            crypt.reset();
            crypt.update(preHashSignature.getBytes("utf8"));
            byte[] signatureBytes = crypt.digest();
            return new String(Hex.encodeHex(signatureBytes));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Builds a one-entry map under the key "slideshare_user_id" with whatever
     * Util.getSlideshareUserId() returns; a new map is built for each event.
     */
    private static Map<String, String> makeEntity() {
        Map<String, String> entity = new HashMap<>();
        String userId = Util.getSlideshareUserId();
        entity.put("slideshare_user_id", userId);
        return entity;
    }

    /**
     * Event names passed to postEvent; whether a name gets a page prefix depends only on its
     * leading "_", not on the group it sits in.
     */
    public interface EventName {
        // Posted whenever the current page changes.
        String PAGE_OPEN = "page_open";

        // Base events; the current page name is prepended when they are posted
        String BASE_CLICK_SHARE = "_click_share";
        String BASE_CLICK_SHARE_LINKED_IN = "_click_share_li";
        String BASE_CLICK_SHARE_MAIL = "_click_share_mail";
        String BASE_CLICK_SHARE_SMS = "_click_share_sms";
        String BASE_CLICK_SHARE_TWITTER = "_click_share_twitter";
        String BASE_CLICK_SHARE_FACEBOOK = "_click_share_fb";
        String BASE_CLICK_SHARE_MORE = "_click_share_more";

        String BASE_CLICK_LIKE = "_click_like";
        String BASE_CLICK_UNLIKE = "_click_unlike";
        String BASE_CLICK_SAVE = "_click_save";
        String BASE_CLICK_REMOVE = "_click_remove";

        String BASE_CLICK_FOLLOW_CATEGORY = "_follow_category";
        String BASE_CLICK_UNFOLLOW_CATEGORY = "_unfollow_category";
        String BASE_CLICK_SLIDE = "_click_slide";
        String BASE_CLICK_FULLSCREEN = "_click_fullscreen";
        String BASE_CLICK_CONFIRM_REMOVE = "_click_confirm_remove";
        String BASE_CLICK_FOLLOW_USER = "_follow_user";
        String BASE_CLICK_UNFOLLOW_USER = "_unfollow_user";
        String BASE_PRESENTATION_DISPLAYED = "_presentation_displayed";
        String BASE_SLIDE_SWIPE_LEFT = "_slide_swipe_left";
        String BASE_SLIDE_SWIPE_RIGHT = "_slide_swipe_right";
        String BASE_SWIPE_DOWN = "_swipe_down";
        String BASE_SWIPE_UP = "_swipe_up";


        /**
         * These begin without "_", so they are sent unchanged whatever the current page is.
         */
        String PLAYER_CLICK_LIKE = "player_click_like";
        String PLAYER_CLICK_SAVE = "player_click_save";
        String PLAYER_CLICK_REMOVE = "player_click_remove";
        String PLAYER_CLICK_CONFIRM_REMOVE = "player_click_confirm_remove";
        String PLAYER_CLICK_UNLIKE = "player_click_unlike";
        String PLAYER_CLICK_SHARE = "player_click_share";

        String DEEPLINK_CUSTOM = "deeplink_custom";
        String DEEPLINK_STD_SLIDESHOW = "deeplink_standard_slideshow";
        String DEEPLINK_STD_UNSUPPORTED = "deeplink_standard_unsupported";

        String SEARCH_CLICKED = "search_clicked";
        String SEARCH_NO_RESULTS = "search_no_results";
        String SEARCH_RESULT_CLICKED = "search_result_clicked";

        String PLAYER_SWIPE_LEFT = "player_swipe_left";
        String PLAYER_SWIPE_RIGHT = "player_swipe_right";
        String PLAYER_CHANGE_ORIENTATION = "player_change_orientation";
        String PLAYER_PREVIEW_CLICK_SLIDE = "player_preview_click_slide";
        String PLAYER_PRESENTATION_LAST_SLIDE = "player_presentation_last_slide";
        String PLAYER_TAP_OPEN_INDEX = "player_tap_open_index";
        String PLAYER_TAP_CLOSE_INDEX = "player_tap_close_index";
        String PLAYER_CLICK_BACK = "player_click_back";

        String CLICKED_NAVIGATION_UP = "clicked_navigation_up";
        String CLICKED_NAVIGATION_NEWSFEED = "clicked_navigation_newsfeed";
        String CLICKED_NAVIGATION_EXPLORE = "clicked_navigation_explore";
        String CLICKED_NAVIGATION_SEARCH = "clicked_navigation_search";
        String CLICKED_NAVIGATION_MYSAVED = "clicked_navigation_mysaved";
        String CLICKED_OVERFLOW_SETTINGS = "clicked_overflow_settings";
        String CLICKED_OVERFLOW_FEEDBACK = "clicked_overflow_feedback";

        String NOTIFICATIONS_ENABLED = "notifications_enabled";
        String NOTIFICATIONS_UPLOADS_ENABLED = "notifications_uploads_enabled";
        String NOTIFICATIONS_LIKES_ENABLED = "notifications_likes_enabled";
        String NOTIFICATIONS_NEWSFEED_UPDATES_ENABLED = "notifications_newsfeed_updates_enabled";

        String NOTIFICATION_DISPLAYED = "notification_displayed";
        String NOTIFICATION_CLICK = "notification_click";

        String SIGNIN_CLICKED = "signin_clicked";
        String SIGNIN_ERROR = "signin_error";
        String SIGNIN_SUCCESS = "signin_success";

        String INVITE_FRIEND_CLICKED = "invite_friend_clicked";
        String INVITE_FRIEND_DISMISS = "invite_friend_dismiss";
        String INVITE_FRIEND_SETTINGS_CLICKED = "invite_friend_settings_clicked";

        String INVITE_FACEBOOK_FRIEND_SENT = "invite_facebook_friend_sent";
        String INVITE_FACEBOOK_FRIEND_ERROR = "invite_facebook_friend_error";
        String INVITE_FACEBOOK_FRIEND_CANCEL = "invite_facebook_friend_cancel";

        String DEFERRED_DEEPLINK_ACTIVATION = "deferred_deeplink_activation";
        String INSTALL_WITH_REFERRER = "install_with_referrer";

        String PRESENTATION_VIEWED = "presentation_viewed";

        String RATINGS_LOADED = "ratings_loaded";
        String RATINGS_CLICK_RATE = "ratings_click_rate";
        String RATINGS_CLICK_LATER = "ratings_click_later";
        String RATINGS_CLICK_NEVER = "ratings_click_never";
        String RATINGS_CANCELED = "ratings_canceled";
        String EXPLORE_CLICK_TITLE = "explore_click_title";
        String EXPLORE_CLICK_SEE_ALL = "explore_click_see_all";
        String EXPLORE_CLICK_PRESENTATION = "explore_click_presentation";
        String CATEGORYFEED_PRESENTATION_DISPLAYED = "categoryfeed_presentation_displayed";
        String MYSAVED_CLICK_PROFILE_LINK = "mysaved_click_profile_link";
    }

    /**
     * Values for moveToPage; each one becomes the prefix of base events, e.g. "newsfeed" +
     * "_swipe_up" gives "newsfeed_swipe_up".
     */
    public interface PageName {
        String PLAYER = "player";
        String NEWSFEED = "newsfeed";
        String MYUPLOADED = "myuploaded";
        String MYLIKED = "myliked";
        String MYSAVED = "mysaved";
        String SETTINGS = "settings";
        String SEARCH_RESULTS = "search_results";
        String EXPLORE = "explore";
        String CATEGORYFEED = "categoryfeed";
        String LOGIN_SLIDESHARE = "login_slideshare";
        String LOGIN_LINKEDIN = "login_linkedin";
        String LOGIN_ALL = "login_all";
        String FOLLOWING = "following";
        String FOLLOWERS = "followers";
    }

    /**
     * Keys used in event metadata maps; SLIDESHOW_ID and PAGE_NAME are written by this class
     * itself.
     */
    public interface ParameterName {
        String CATEGORY_URL = "category_url";
        String SLIDESHOW_ID = "slideshow_id";
        String SEARCH_TERM = "search_term";
        String POSITION = "position";
        String CATEGORY = "category";
        String NOTIFICATION_TYPE = "notification_type";
        String REFERENCE_ID = "reference_id";
        String ORIENTATION = "orientation";
        String DEVICE = "device";
        String APP_VERSION = "app_version";
        String OS_NAME = "os_name";
        String OS_VERSION = "os_version";
        String AB_TEST_CODE = "ab_test_code";
        String CONTENT_STREAM_TYPE = "content_stream_type";
        String PAGE_NAME = "page_name";
        /**
         * These three constants send the keys "referral_source", "referral_action" and
         * "referral_experiment", not their constant names.
         */
        String DEFERRED_DEEPLINK_SOURCE = "referral_source";
        String DEFERRED_DEEPLINK_ACTION = "referral_action";
        String DEFERRED_DEEPLINK_EXPERIMENT = "referral_experiment";
        String LOCALE = "locale";
        String CARRIER = "carrier";
        String USER_ID = "user_id";
        String ENABLED = "enabled";
        /**
         * The key actually sent is "url_source".
         */
        String SLIDESHOW_PATH = "url_source";
        String EXTERNAL_SOURCE = "external_source";
        String SLIDE_NUMBER = "slide_number";
        String SIGNIN_METHOD = "signin_method";
        String SESSION_ID = "session_id";
    }

    /**
     * Plain string constants; this class does not read any of them itself.
     */
    public interface NotificationType {
        String NETWORK_UPLOAD = "network_upload";
        String NETWORK_LIKE = "network_like";
        String NEWSFEED_UPDATE = "newsfeed_update";
        String SLIDESHOW_CUSTOM = "slideshow_custom";
    }

}

package net.zenvilia.mobile;

/**
 * App-wide constants. Time units come in two scales: the *_IN_MILLI values are milliseconds and
 * the SECONDS_IN_* values are seconds. Mixing the two scales gives a result that is off by a
 * factor of 1000.
 */
public class Constants {

    /**
     * Each millisecond unit is built from the one above it, so changing a base unit changes every
     * unit derived from it.
     */
    public static final long SECOND_IN_MILLI = 1000;
    public static final long MINUTE_IN_MILLI = 60 * SECOND_IN_MILLI;
    public static final long HOUR_IN_MILLI = 60 * MINUTE_IN_MILLI;
    public static final long DAY_IN_MILLI = 24 * HOUR_IN_MILLI;
    public static final long WEEK_IN_MILLI = 7 * DAY_IN_MILLI;
    /**
     * A fixed 30-day month, not a calendar month: 30 * 86,400,000 = 2,592,000,000 ms. The long
     * type matters because this value exceeds the int range.
     */
    public static final long MONTH_IN_MILLI = 30 * DAY_IN_MILLI;
    // 365.25 days
    public static final long YEARS_IN_MILLI = 31557600000L;

    /**
     * Seconds, not milliseconds: 24 * 60 * 60 = 86,400. The periodic sync intervals below are
     * built on this scale.
     */
    public static final long SECONDS_IN_DAY = 24 * 60 * 60;
    public static final long SECONDS_IN_HOUR = 60 * 60;
    public static final long SECONDS_IN_MINUTE = 60;

    public static final String CUSTOM_URL_SCHEME = "slideshare-app";
    public static final String CUSTOM_URL_HOST = "ss";

    public static final String SOURCE_NOTIFICATION = "SOURCE_NOTIFICATION";

    public static final String SHARED_PREF_LAST_MAINTENANCE_TOAST = "LAST_MAINTENANCE_TOAST";
    /**
     * Milliseconds, because it is derived from MINUTE_IN_MILLI: 60 * 1000 = 60,000.
     */
    public static final long MAINTENANCE_TOAST_MIN_DELAY = Constants.MINUTE_IN_MILLI;

    /**
     * Max number of entries in the category feed.
     */
    public static final int MAX_CATEGORY_FEED_ENTRIES = 30;

    /**
     * A preview shows 8 entries, while the category feed keeps at most MAX_CATEGORY_FEED_ENTRIES
     * (30).
     */
    public static final int DEFAULT_PREVIEW_CATEGORY_ENTRIES = 8;

    public static final String SLIDESHARE_BASE_URL = "http://www.zenvilia.net";

    /**
     * Maximum number of slide items to be stored in the database per user
     */
    public static final int MAX_NEWSFEED_ENTRIES = 90;

    /**
     * At 15 entries per update, the stored cap of MAX_NEWSFEED_ENTRIES (90) is reached after 90 /
     * 15 = 6 updates.
     */
    public static final int DEFAULT_NEWSFEED_UPDATE_ENTRIES = 15;

    public static final String INTENT_PARAM_NEXT_ACTIVITY = "INTENT_PARAM_NEXT_ACTIVITY";
    public static final String INTENT_PARAM_USER = "INTENT_PARAM_USER";
    public static final String INTENT_PARAM_USER_ID = "INTENT_PARAM_USER_ID";
    public static final String INTENT_PARAM_SOURCE = "INTENT_PARAM_SOURCE";
    public static final String INTENT_PARAM_REFERRER = "INTENT_PARAM_REFERRER";
    /**
     * The string value differs from the constant name. Intents are read by this value, so change
     * the value on both sides or not at all.
     */
    public static final String INTENT_PARAM_CATEGORY_REMOTE_ID = "INTENT_PARAM_CATEGORY_ID";
    public static final String INTENT_PARAM_NOTIFICATION_METADATA = "INTENT_PARAM_NOTIFICATION_METADATA";

    public static final String LINKEDIN_APP_PACKAGE_NAME = "com.linkedin.android";
    public static final String LINKEDIN_SHARE_20_ACTIVITY_NAME = "com.linkedin.android.home.v2.ShareSwitchActivity";

    // linkedin links
    public static final String URL_PRIVACY_POLICY = "https://www.linkedin.com/legal/pop/pop-privacy-policy";
    public static final String URL_TERMS_OF_SERVICE = "https://www.linkedin.com/legal/pop/pop-user-agreement";
    /**
     * Takes three %s arguments as path segments, in this order: OS version, device, app version.
     * String.format needs all three.
     */
    public static final String URL_TEMPLATE_HELP_CENTER = "https://help.linkedin.com/app/mobile/home/auth/false/appName/slideshare-app-android/osType/android/osVersion/%s/device/%s/appVersion/%s";

    public static final String URL_ANDROID_APP_SHORT = "http://lnkd.in/SlideShareAndroid";

    /**
     * Broadcasted actions
     */
    public static final String BROADCAST_USER_FOLLOWED_ERROR = "BROADCAST_USER_FOLLOWED_ERROR";
    public static final String BROADCAST_USER_FOLLOWED_FINISHED = "BROADCAST_USER_FOLLOWED_FINISHED";
    public static final String BROADCAST_USER_UNFOLLOWED_ERROR = "BROADCAST_USER_UNFOLLOWED_ERROR";
    public static final String BROADCAST_USER_UNFOLLOWED_FINISHED = "BROADCAST_USER_UNFOLLOWED_FINISHED";
    public static final String BROADCAST_SCROLLED_PROFILE_SECTION = "BROADCAST_SCROLLED_PROFILE_SECTION";

    public static final String BROADCAST_PARAM_USER_ID = "BROADCAST_PARAM_USER_ID";
    public static final String BROADCAST_PARAM_Y_OFFSET = "BROADCAST_PARAM_Y_OFFSET";
    public static final String BROADCAST_PARAM_CATEGORY_REMOTE_ID = "BROADCAST_PARAM_CATEGORY_REMOTE_ID";
    public static final String BROADCAST_PARAM_NO_NETWORK_ERROR_OCCURRED = "BROADCAST_PARAM_NO_NETWORK_ERROR_OCCURRED";

    /**
     * Shared Preferences
     */
    public static final String SHARED_PREF_ONBOARDING_SHOWING = "onboardingShowing";
    public static final String SHARED_PREF_ONBOARDING_SHOWN_FOR_USERS = "onboardingShownForUsers";

    /**
     * Twitter
     */
    public static final String TWITTER_TWEET_URL = "https://twitter.com/intent/tweet";
    public static final int TWITTER_TWEET_MAX_LENGTH = 118 - " via @SlideShare".length();
    /**
     * Stored without the leading "@".
     */
    public static final String TWITTER_SLIDESHARE_HANDLE = "SlideShare";

    /**
     * Holds the same value as LINKEDIN_APP_PACKAGE_NAME.
     */
    public static final String LINKEDIN_PACKAGE_NAME = "com.linkedin.android";
    public static final String LINKEDIN_CROSSLINK_HANDLER_PROFILE_DEEP_LINK = "/profile";
    public static final String LINKEDIN_CROSSLINK_URL_DEEP_LINK = "https://touch.www.linkedin.com/lihome";
    public static final String LINKEDIN_CROSSLINK_HANDLER_PROFILE_TOUCH = "/#profile";
    public static final String LINKEDIN_CROSSLINK_URL_TOUCH = "http://touch.www.linkedin.com";

    /**
     * Facebook
     */
    public static final String FACEBOOK_SHARE_COMPLETION_GESTURE_KEY = "com.facebook.platform.extra.COMPLETION_GESTURE";
    public static final String FACEBOOK_SHARE_DID_COMPLETE_KEY = "com.facebook.platform.extra.DID_COMPLETE";
    public static final String FACEBOOK_APP_INTENT_ACTION = "com.facebook.application.YOUR_FACEBOOK_APP_ID";

    /**
     * Sync
     */
    public static final String ACTIVITY_FIRST_CREATION = "ACTIVITY_FIRST_CREATION";
    /**
     * Parameters for the synchronisation of the featured slideshows
     */
    public static final String SYNC_FEATURED_CATEGORY_ID_EXTRA = "SYNC_FEATURED_CATEGORY_ID_EXTRA";
    public static final String SYNC_FEATURED_LIMIT_EXTRA = "SYNC_FEATURED_LIMIT_EXTRA";

    /**
     * Parameters for the synchronisation of the newsfeed slideshows
     */
    public static final String SYNC_NEWSFEED_LIMIT_EXTRA = "SYNC_NEWSFEED_LIMIT_EXTRA";
    public static final String SYNC_NEWSFEED_TRIGGER_NOTIFICATION = "SYNC_NEWSFEED_TRIGGER_NOTIFICATION";

    /**
     * Sentinel timestamps: 0 means never synced and -1 means the sync failed. Real sync timestamps
     * must stay above 0 to be told apart from these.
     */
    public static final long TIMESTAMP_NEVER_SYNCED = 0;
    public static final long TIMESTAMP_ERROR = -1;

    /**
     * Interval, in seconds, for the <b>periodic</b> synchronisation of the featured slideshows.<br>
     * It is set to periodically occur every 24 hours.
     */
    public static final long PERIODIC_FEATURED_SYNC_INTERVAL = Constants.SECONDS_IN_DAY; // 24h

    /**
     * Interval, in seconds, for the <b>periodic</b> synchronisation of the newsfeed slideshows.<br>
     * It is set to periodically occur every 4 days.
     */
    public static final long PERIODIC_NEWSFEED_SYNC_INTERVAL = 4 * Constants.SECONDS_IN_DAY; // 4 days

    /**
     * Indicates the newsfeed content stream type "Shares from Network" as defined by the
     * server
     */
    public static final String CONTENT_STREAM_TYPE_SSOD = "ssod";
    /**
     * Indicates the newsfeed content stream type "Favorited by Network" as defined by the
     * server
     */
    public static final String CONTENT_STREAM_TYPE_TOP_FAVORITED = "liked";
    /**
     * Indicates the newsfeed content stream type "Most Viewed in Network" as defined by the
     * server
     */
    public static final String CONTENT_STREAM_TYPE_VIEWS = "network_views";

    /**
     * Deeplink handling: name of the parameter carrying the deferred deeplink data
     */
    public static final String DEFERRED_DEEPLINK_PARAMETER_NAME = "referrer";

    /**
     * Deeplink handling: action parameter and its values
     */
    public static final String DEFERRED_DEEPLINK_PARAM_ACTION = "action";
    /**
     * The accepted values of the DEFERRED_DEEPLINK_PARAM_ACTION parameter.
     */
    public static final String DEFERRED_DEEPLINK_ACTION_SAVE = "save";
    public static final String DEFERRED_DEEPLINK_ACTION_VIEW = "view";

    /**
     * Deeplink handling: experiment parameter
     */
    public static final String DEFERRED_DEEPLINK_PARAM_EXPERIMENT = "exp";

    /**
     * Deeplink handling: slideshow ID parameter
     */
    public static final String DEFERRED_DEEPLINK_PARAM_SLIDESHOW_ID = "ssid";

    /**
     * Deeplink handling: source parameter where the origin tag is declared
     */
    public static final String DEFERRED_DEEPLINK_PARAM_SOURCE = "source";

    /**
     * Shared preferences to determine the number of shares and friend invites
     */
    public static final String PREF_SHARE_COUNT = "pref_share_count";
    /**
     * Share count recorded at the moment friends were invited, for comparison with
     * PREF_SHARE_COUNT.
     */
    public static final String PREF_SHARES_WHEN_FRIENDS_INVITED = "pref_shares_when_friends_invited";

    /**
     * Maximum number of times a tooltip is displayed.
     */
    public static final int MAX_TIMES_TO_DISPLAY_TOOLTIPS = 3;

    /**
     * Shared preferences to determine the number of app opens
     */
    public static final String PREF_APP_OPEN_COUNT = "pref_app_open_count";
    /**
     * Shared preferences to determine whether the invite widget should still be displayed in Newsfeed
     */
    public static final String PREF_SHOW_INVITE_WIDGET_NEWSFEED = "pref_show_invite_widget_newsfeed";
    /**
     * Shared preferences to determine whether the tooltip for Explore should still be displayed.
     */
    public static final String PREF_SHOW_TOOLTIP_EXPLORE = "pref_show_tooltip_explore";
    /**
     * Shared preferences to determine whether the tooltip for Newsfeed should still be displayed.
     */
    public static final String PREF_SHOW_TOOLTIP_NEWSFEED = "pref_show_tooltip_newsfeed";


}

/*
 * Maps app settings onto fixed SnappyDB keys. These cover per-category featured timestamps, search
 * suggestions, the default clipboard id and title, and the crash-reporting switch. Each setting
 * has a setter, a getter with its own default and a clear method. All storage and error handling
 * is left to SnappyDB.
 */
package net.zenvilia.mobile.utils;

import timber.log.Timber;

/**
 * Helper functions to simplify the storage and retrieval of app values in snappy DB.
 */
public class SnappyDBUtils {
    public static void setFeaturedCategoryTimestamp(String remoteId, long timeStamp) {
        Timber.d("Storing featured category timestamp for remoteId %s: %d", remoteId, timeStamp);
        // The remote id is appended to a shared prefix, giving each category its own key.
        // clearFeaturedCategoryTimestamps can then drop all of them with one prefix removal.
        SnappyDB.putLong("last_featured_category_update:" + remoteId, timeStamp);
    }

    public static long getFeaturedCategoryTimestamp(String remoteId) {
        // 0 means no timestamp has been stored for this category.
        return SnappyDB.getLongOrDefault("last_featured_category_update:" + remoteId, 0);
    }

    public static void clearFeaturedCategoryTimestamps() {
        Timber.d("Clearing all featured category timestamps in persistent storage.");
        SnappyDB.removeByPrefix("last_featured_category_update:");
    }

    // Autocomplete

    public static void saveSearchSuggestions(String[] suggestions) {
        Timber.d("Storing search suggestions in persistent storage: %s", suggestions.toString());
        // An empty array removes the stored suggestions, and getSearchSuggestions then returns an
        // empty array.
        SnappyDB.putStringArray("suggestions_pref", suggestions);
    }

    public static String[] getSearchSuggestions() {
        return SnappyDB.getStringArray("suggestions_pref");
    }

    public static void clearSearchSuggestions() {
        Timber.d("Clearing search suggestions from persistent storage.");
        SnappyDB.remove("suggestions_pref");
    }

    // Default clipboard

    public static void setDefaultClipboardId(int id) {
        SnappyDB.putInt("user_default_clipboard:id", id);
    }

    public static void setDefaultClipboardTitle(String title) {
        SnappyDB.putString("user_default_clipboard:title", title);
    }

    public static int getDefaultClipboardId() {
        return SnappyDB.getIntOrDefault("user_default_clipboard:id", -1);
    }

    public static String getDefaultClipboardTitle() {
        return SnappyDB.getStringOrDefault("user_default_clipboard:title", null);
    }

    public static void clearDefaultClipboard() {
        // The prefix has no colon, so it matches both the ":id" and ":title" keys. Afterwards the
        // id reads as -1 and the title as null.
        SnappyDB.removeByPrefix("user_default_clipboard");
    }

    // Crashlytics enabled

    public static void setCrashlyticsEnabled(boolean crashlyticsEnabled) {
        SnappyDB.putBoolean("crashlytics:enabled", crashlyticsEnabled);
    }

    public static boolean isCrashlyticsEnabled() {
        return SnappyDB.getBooleanOrDefault("crashlytics:enabled", false);
    }

    public static void clearCrashlyticsEnabled() {
        SnappyDB.remove("crashlytics:enabled");
    }
}

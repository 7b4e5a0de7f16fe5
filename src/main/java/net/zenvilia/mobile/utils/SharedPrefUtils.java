/*
 * Keeps the signed-in session and sync bookkeeping in three preference stores. The "account" file
 * holds the tokens, expiry and profile fields, the "sync" file holds alarm request codes, and the
 * default preferences hold per-type last-update times and the like-posting switch.
 * storeLoginResponse and storeUserSession write the session. fetchAccessToken and getAccessToken
 * read it back and, when the access token is missing or near expiry, use the stored refresh token
 * to get a new session, which they write back before returning the new token.
 */
package net.zenvilia.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Constants;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.models.AppUser;
import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.providers.SyncService$SyncType;
import net.zenvilia.mobile.response.LoginResponse;
import net.zenvilia.mobile.response.PreferenceResponse;

import org.json.JSONException;

import timber.log.Timber;

public class SharedPrefUtils {
    private static SharedPreferences getAccountPrefs() {
        return App.getContext()
                .getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSyncPrefs() {
        return App.getContext()
                .getSharedPreferences("sync", Context.MODE_PRIVATE);
    }

    /**
     * Passes the current access token of the user to the callback. If the access token is missing or about to
     * expire, the refresh token is used to request a new one. If this fails or the user is not logged in,
     * the callback is told that no token is available.
     *
     * @param callback the callback to receive the access token
     */
    public static void fetchAccessToken(@NonNull SharedPrefUtils$AccessTokenCallback callback) {
        // The token and its expiry are read first, and the refresh path is taken only when
        // isTokenValid rejects them. No stored refresh token means the user never logged in or the
        // account was cleared, so the callback hears onTokenUnavailable with no network call.
        SharedPreferences prefs = getAccountPrefs();
        String accessToken = prefs.getString("access_token", null);
        long accessTokenExpirationDate = prefs.getLong("access_token_expiration_date", -1);

        if (isTokenValid(accessToken, accessTokenExpirationDate)) {
            callback.onTokenReceived(accessToken);
        } else {
            String refreshToken = prefs.getString("refresh_token", null);
            if (refreshToken == null) {
                callback.onTokenUnavailable();
                return;
            }

            // The refresh runs inline on the calling thread and may be interrupted. On success,
            // the whole new session, including the new expiry, is stored before the callback gets
            // the new token, so the next call finds a valid token in the prefs.
            try {
                LoginResponse loginResponse = VolleyClient.getInstance().refreshToken(refreshToken);
                storeUserSession(loginResponse);

                callback.onTokenReceived(loginResponse.getAccessToken());
            } catch (ApiException | InterruptedException e) {
                Timber.e(e, "Could not refresh the access token: %s", e.getMessage());
                callback.onTokenUnavailable();
            }
        }
    }

    /**
     * A token counts as valid only if it is non-empty and expires at least 120 seconds after now,
     * in epoch seconds. Example: at now 1,000,000, an expiry of 1,000,120 passes and 1,000,119
     * fails. A missing expiry reads as -1 and always fails.
     */
    private static boolean isTokenValid(String accessToken, long accessTokenExpirationDate) {
        long expirationBufferInSecs = 120L;
        return (!TextUtils.isEmpty(accessToken) && accessTokenExpirationDate >= System.currentTimeMillis() / 1000 + expirationBufferInSecs);
    }

    /**
     * Follows the same steps as fetchAccessToken but returns the result. Null stands for every
     * case where the callback version would call onTokenUnavailable.
     */
    public static @Nullable String getAccessToken() {
        SharedPreferences prefs = getAccountPrefs();
        String accessToken = prefs.getString("access_token", null);
        long accessTokenExpirationDate = prefs.getLong("access_token_expiration_date", -1);

        if (!isTokenValid(accessToken, accessTokenExpirationDate)) {
            String refreshToken = prefs.getString("refresh_token", null);
            if (refreshToken == null) {
                return null;
            }

            try {
                LoginResponse loginResponse = VolleyClient.getInstance().refreshToken(refreshToken);
                storeUserSession(loginResponse);

                return loginResponse.getAccessToken();
            } catch (ApiException | InterruptedException e) {
                Timber.e(e, "Could not refresh the access token: %s", e.getMessage());
                return null;
            }

        }
        return accessToken;
    }

    /**
     * Users with a LinkedIn email address count as internal.
     */
    public static boolean isInternalUser() {
        SharedPreferences prefs = getAccountPrefs();
        // The email is null before the first login and after clearAccount, and both cases give
        // false.
        String linkedInEmail = prefs.getString("user_email", null);
        return (linkedInEmail != null && linkedInEmail.endsWith("@linkedin.com"));
    }

    public static boolean isLinkedInConnectUser() {
        SharedPreferences prefs = getAccountPrefs();
        return prefs.getBoolean("is_linkedin_connect_user", false);
    }

    /**
     * -1 marks "no user stored". isLoggedIn and getCurrentUser both depend on that value, and
     * storeUserSession is the only method here that writes a real id.
     */
    public static int getUserId() {
        return getAccountPrefs().getInt("user_id", -1);
    }

    public static int getCurrentUserId() {
        return getUserId();
    }

    public static boolean isSuperUser() {
        return getAccountPrefs().getBoolean("is_super_user", false);
    }

    /**
     * Live testing is offered to super users.
     */
    public static boolean isLiveTestingAllowed() {
        return isSuperUser();
    }

    public static boolean isLoggedIn() {
        return getUserId() != -1;
    }

    public static String getVanityName() {
        return getAccountPrefs().getString("vanity_name", null);
    }

    /**
     * Makes a network request for the stored user id and keeps only the vanity name. On an I/O
     * error or interruption, it logs the failure and leaves the previously stored name in place.
     */
    public static void fetchVanityName() {
        try {
            User user = VolleyClient.getInstance().getUser(getUserId()).getUser();
            String vanityName = user.getVanityName();
            getAccountPrefs().edit()
                    .putString("vanity_name", vanityName)
                    .apply();
        } catch (IOException | InterruptedException e) {
            Timber.d(e, "Couldn't load user info: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds the user purely from the account prefs, with no network call. It returns null when no
     * user id is stored. Missing counts come back as -1, and missing strings come back as null.
     */
    public static AppUser getCurrentUser() {
        SharedPreferences prefs = getAccountPrefs();
        int userId = prefs.getInt("user_id", -1);
        if (userId == -1) {
            return null;
        }
        AppUser user = null;

        Long linkedInUserId;
        try {
            linkedInUserId = prefs.getLong("linkedin_user_id", 0L);
        } catch (ClassCastException e) {
            // the value may have been stored as an int
            linkedInUserId = new Long(prefs.getInt("linkedin_user_id", 0));
        }

        user = new AppUser(
                userId,
                prefs.getString("login", null),
                prefs.getString("user_name", null),
                prefs.getString("user_occupation", null),
                prefs.getString("user_organization", null),
                prefs.getString("user_city", null),
                prefs.getString("user_country", null),
                prefs.getString("user_photo_url", null),
                prefs.getString("vanity_name", null),
                prefs.getInt("followers_count", -1),
                prefs.getInt("following_count", -1),
                prefs.getBoolean("is_linkedin_connect_user", false),
                linkedInUserId
        );
        return user;
    }

    /**
     * Only the "account" file is cleared. Request codes in the "sync" file and timestamps in the
     * default preferences remain.
     */
    public static void clearAccount() {
        getAccountPrefs().edit().clear().apply();
    }

    /**
     * Only this method writes the refresh token. storeUserSession leaves it alone, so a token
     * refresh through storeUserSession keeps the refresh token stored at login.
     */
    public static void storeLoginResponse(LoginResponse loginResponse) {
        getAccountPrefs().edit()
                .putString("refresh_token", loginResponse.getRefreshToken())
                .apply();

        storeUserSession(loginResponse);
    }

    public static void storeUserSession(LoginResponse loginResponse) {
        String accessToken = loginResponse.getAccessToken();
        long expiresIn = loginResponse.getExpiresIn();
        User user = loginResponse.getUser();

        // expiresIn is a duration in seconds, and it is turned into an absolute epoch-seconds
        // time. Example: with expiresIn 3600 at now 1,000,000.4 seconds, the stored value is
        // 1,003,600. isTokenValid then treats it as expired from 1,003,480 on.
        long accessTokenExpirationDate = (long) (expiresIn + System.currentTimeMillis() / 1000.0);
        int userId = user.getId();
        String photoUrl = user.getPhotoUrl();
        boolean isSuperUser = user.isSuperUser();
        boolean isLinkedInConnectUser = user.isLinkedInConnectUser();

        getAccountPrefs().edit()
                .putInt("user_id", userId)
                .putString("login", user.getLogin())
                .putString("access_token", accessToken)
                .putLong("access_token_expiration_date", accessTokenExpirationDate)
                .putString("user_email", user.getEmail())
                .putString("user_name", user.getName())
                .putString("user_occupation", user.getOccupation())
                .putString("user_organization", user.getOrganization())
                .putString("user_city", user.getCity())
                .putString("user_country", user.getCountry())
                .putString("user_photo_url", photoUrl)
                .putLong("linkedin_user_id", user.getLinkedInUserId())
                .putBoolean("is_linkedin_connect_user", isLinkedInConnectUser)
                .putBoolean("is_super_user", isSuperUser)
                .putInt("followers_count", user.getFollowersCount())
                .putInt("following_count", user.getFollowingCount())
                .putString("vanity_name", user.getVanityName())
                .apply();

        // The photo download is started with the id and URL that were just stored.
        Util.downloadProfilePhoto(userId, photoUrl);
    }

    /**
     * Preferences hold only string sets, so each code is stored as text. Adding a code that is
     * already present leaves the set unchanged.
     */
    public static void addRequestCode(int requestCode) {
        SharedPreferences prefs = getSyncPrefs();
        // copy the stored set, the instance returned by getStringSet must not be modified
        Set<String> requestCodeSet = new HashSet<String>(prefs.getStringSet("request_codes", new HashSet<String>()));
        requestCodeSet.add(String.valueOf(requestCode));
        prefs.edit().putStringSet("request_codes", requestCodeSet).apply();
    }

    /**
     * Reverses addRequestCode by parsing each stored string back to an int. When nothing is
     * stored, it returns an empty, unmodifiable set.
     */
    public static Set<Integer> getRequestCodes() {
        Set<String> set = getSyncPrefs().getStringSet("request_codes", null);
        if (set == null) {
            return Collections.<Integer>emptySet();
        }
        Set<Integer> requestCodes = new HashSet<Integer>(set.size());
        for (String requestCode : set) {
            requestCodes.add(Integer.valueOf(requestCode));
        }
        return requestCodes;
    }

    public static void clearRequestCodes() {
        getSyncPrefs().edit().remove("request_codes").apply();
    }

    /**
     * Stores the current time in epoch seconds under the key the caller passes in, so
     * getUpdateTime and the stale check in SyncUtils compare values on the same scale.
     */
    public static void recordUpdateTime(String lastUpdateKey) {
        long timestamp = System.currentTimeMillis() / 1000;
        PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .edit().putLong(lastUpdateKey, timestamp).apply();
    }

    public static long getUpdateTime(String lastUpdateKey) {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getLong(lastUpdateKey, Constants.TIMESTAMP_NEVER_SYNCED);
    }

    public static long getLastNewsfeedUpdate() {
        return getUpdateTime("last_newsfeed_update");
    }

    public static long getLastSavesUpdate() {
        return getUpdateTime("last_saves_update");
    }

    public static long getLastFollowersUpdate() {
        return getUpdateTime("last_followers_update");
    }

    /**
     * Removes the last-update key of each sync type in one edit. After this, getUpdateTime returns
     * the never-synced default for every type.
     */
    public static void clearSyncTimestamps() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit();

        for (SyncService$SyncType type : SyncService$SyncType.values()) {
            editor.remove(type.getLastUpdateKey());
        }

        editor.apply();
    }

    public static void recordPreferenceUpdate(@Nullable PreferenceResponse response) {
        if (response != null) {
            recordUpdateTime(response.getUpdateKey());
        }
    }

    public static boolean shouldPostLikesToLinkedIn() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .getBoolean("post_likes_to_linkedin", false);
    }

    public static void setPostLikesToLinkedIn(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .edit()
                .putBoolean("post_likes_to_linkedin", enabled)
                .apply();
    }

    /**
     * Keeps the stored following count in step after the user followed someone.
     */
    public static void onUserFollowed() {
        // If no count is stored, the default -1 plus one stores 0.
        int currentValue = getAccountPrefs().getInt("following_count", -1);
        getAccountPrefs().edit()
                .putInt("following_count", currentValue + 1)
                .apply();
    }

    /**
     * The count is lowered only when it is above zero, so it never goes below 0. A missing count
     * of -1 is left as it is.
     */
    public static void onUserUnfollowed() {
        int currentValue = getAccountPrefs().getInt("following_count", -1);
        if (currentValue > 0) {
            getAccountPrefs().edit()
                    .putInt("following_count", currentValue - 1)
                    .apply();
        }
    }

    /**
     * Convenience method for storing a long SharedPreferences setting without saving
     * it immediately to disk using the commit() method.
     */
    public static void setLongPreference(String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(App.getContext())
                .edit().putLong(key, value).apply();
    }
}

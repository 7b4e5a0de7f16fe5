/*
 * Acts as the Android account authenticator, keeping OAuth2 tokens and the user's profile as
 * string user data on one account through AccountManager. addAccount and getAuthToken either
 * return an intent for AuthenticatorActivity so the user logs in, or, for getAuthToken, a bundle
 * holding the current access token. A token whose stored expiry is less than 120 seconds away is
 * first refreshed over the network, which rewrites the token, its expiry, the profile and the user
 * preferences. createUserData is the static entry point for storing a fresh login. Removal of the
 * account is allowed only once Bouncer has set the safe-delete flag.
 */
package net.zenvilia.mobile.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.authenticator.ui.AuthenticatorActivity;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Authenticator extends AbstractAccountAuthenticator {

    public static final String ACCOUNT_TYPE = "net.zenvilia.mobile.account";
    public static final String AUTH_TOKEN_TYPE = "oauth2";

    /**
     * User data keys; AccountManager stores every value under them as a string, so numbers and
     * booleans are written with String.valueOf or Long.toString.
     */
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";
    /**
     * Holds the expiry as Unix time in seconds, which updateAccessToken computes and
     * shouldRefreshAccessToken parses.
     */
    public static final String KEY_ACCESS_TOKEN_EXPIRATION_DATE = "expiration_date";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_LOGIN = "login";
    public static final String KEY_USER_NAME = "name";
    public static final String KEY_USER_OCCUPATION = "occupation";
    public static final String KEY_USER_ORGANIZATION = "organization";
    public static final String KEY_USER_CITY = "city";
    public static final String KEY_USER_COUNTRY = "country";
    public static final String KEY_USER_PHOTO_URL = "photo_url";
    public static final String KEY_LINKEDIN_USER_ID = "linkedin_userid";
    public static final String KEY_IS_SUPER_USER = "is_super_user";
    public static final String KEY_IS_LINKEDIN_CONNECT_USER = "is_linkedin_connect_user";
    /**
     * Any non-null value under this key lets getAccountRemovalAllowed approve removal.
     */
    public static final String KEY_SAFE_DELETE = "safe_delete";
    /**
     * Both counts fall back to "-1" when the server JSON lacks them.
     */
    public static final String KEY_USER_FOLLOWERS_COUNT = "followers_count";
    public static final String KEY_USER_FOLLOWING_COUNT = "following_count";

    public static final String KEY_USER_LOGGED_IN_AS = "logged_in_as";

    public static final String KEY_LAST_NEWSFEED_UPDATE = "last_newsfeed_update";
    public static final String KEY_LAST_UPLOADS_UPDATE = "last_uploads_update";
    public static final String KEY_LAST_SAVES_UPDATE = "last_saves_update";
    public static final String KEY_LAST_LIKES_UPDATE = "last_likes_update";
    public static final String KEY_LAST_FEATURED_UPDATE = "last_featured_update";
    public static final String KEY_LAST_FOLLOWED_CATEGORIES_UPDATE = "last_followed_categories_update";
    public static final String KEY_LAST_FOLLOWERS_FOLLOWING_UPDATE = "last_followers_update";

    /**
     * Safety margin before expiry; with an expiry of 1000 s, a clock at 881 s triggers a refresh
     * (881 > 880) but 880 s does not.
     */
    private static final int ACCESS_TOKEN_REFRESH_DELAY = 120; // seconds

    private final Context mContext;
    private final AccountManager mAccountManager;

    /**
     * Instance methods use the cached AccountManager, while the static helpers fetch their own
     * from the Context they are given.
     */
    public Authenticator(Context context) {
        super(context);
        mContext = context;
        mAccountManager = AccountManager.get(mContext);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Timber.d("Adding account with type " + accountType);

        Bundle bundle = new Bundle();
        // Only one account of this type is allowed, so a second add returns error code 1 in the
        // bundle instead of an intent.
        if(Util.isSlideshareAccountConfigured(mContext)) {
            Timber.d("Account already configured, returning error");
            bundle.putInt(AccountManager.KEY_ERROR_CODE, 1);
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, "Only 1 Slideshare account supported");

        } else {
            // The bundle carries the login intent, which AccountManager launches for the caller.
            bundle = createAuthenticatorActivityBundle(response);
        }

        return bundle;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options)
            throws NetworkErrorException {
        return null;
    }

    /*
     * Returns the stored access_token. Tokens that expire within the next 2 minutes are
     * refreshed first, so a returned token stays usable for a while.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle loginOptions)
            throws NetworkErrorException {

        Timber.d("getAuthToken for account " + account.name + " with authType " + authTokenType);

        // These reads can yield null; the values are used only after Util.isValidAccount accepts
        // the account.
        String accessToken = mAccountManager.getUserData(account, KEY_ACCESS_TOKEN);
        String expirationDate = mAccountManager.getUserData(account, KEY_ACCESS_TOKEN_EXPIRATION_DATE);
        String refreshToken = mAccountManager.getUserData(account, KEY_REFRESH_TOKEN);

        Bundle bundle;
        // An account failing the check gets the login intent rather than a token.
        if(!Util.isValidAccount(mAccountManager, account)) {
            Timber.w("Cannot find user data, reforcing user to login");
            bundle = createAuthenticatorActivityBundle(response);

        } else {

            // The stored expiry string is parsed as seconds and compared with the 120 s margin.
            if (shouldRefreshAccessToken(Long.parseLong(expirationDate))) {
                Timber.d("The access token has expired, refreshing it");
                try {
                    refreshAccessToken(account, refreshToken);

                } catch (NoNetworkErrorException e) {
                    Timber.w("Network error while refreshing the access token: " + e.getMessage());
                    throw new NetworkErrorException();

                } catch (Exception e) {
                    Timber.w("Error while refreshing the access token: " + e.getMessage(), e);
                    return createAuthenticatorActivityBundle(response);
                }
                // Read again because refreshAccessToken has just written the new token into user
                // data.
                accessToken = mAccountManager.getUserData(account, KEY_ACCESS_TOKEN);

            } else {
                Timber.d("The access token is still valid, returning it");
            }

            bundle = new Bundle();
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
            bundle.putString(AccountManager.KEY_AUTHTOKEN, accessToken);
        }

        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options)
            throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features)
            throws NetworkErrorException {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account)
        throws NetworkErrorException {

        //removal is only allowed when the account was flagged for deletion beforehand (see Bouncer)
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, AccountManager.get(App.getContext())
                .getUserData(account, KEY_SAFE_DELETE) != null);

        return result;
    }

    /**
     * Writes the refresh token and the logged-in name first, then the access token with its
     * expiry, then the profile; a JSONException from the profile leaves the tokens and any fields
     * already written in place.
     */
    public static void createUserData(Context context, Account account, String accessToken, long ttl, String refreshToken,
                                      JSONObject userInfo, String slideshareUserName)
            throws JSONException {

        AccountManager am = AccountManager.get(context);
        am.setUserData(account, KEY_REFRESH_TOKEN, refreshToken);
        am.setUserData(account, KEY_USER_LOGGED_IN_AS, slideshareUserName);

        updateAccessToken(context, account, accessToken, ttl);
        updateUserInfo(context, account, userInfo);
    }

    private static void updateAccessToken(Context context, Account account, String accessToken, long ttl) {
        AccountManager am = AccountManager.get(context);
        am.setUserData(account, KEY_ACCESS_TOKEN, accessToken);
        // Expiry is the current time in seconds plus the ttl, e.g. now 5000 s and ttl 3600 gives
        // "8600".
        am.setUserData(account, Authenticator.KEY_ACCESS_TOKEN_EXPIRATION_DATE,
                String.valueOf((System.currentTimeMillis() / 1000L) + ttl));
    }

    private static void updateUserInfo(Context context, Account account, JSONObject userInfo) throws JSONException {
        AccountManager am = AccountManager.get(context);
        // id, login and is_linkedin_connect_user are read with getString and throw JSONException
        // when absent; the other fields are optional, with the numeric id defaulting to 0 and the
        // super-user flag to false.
        am.setUserData(account, KEY_USER_ID, userInfo.getString("id"));
        am.setUserData(account, KEY_USER_LOGIN, userInfo.getString("login"));
        am.setUserData(account, KEY_USER_NAME, Util.jsonOptString(userInfo, "return_name"));
        am.setUserData(account, KEY_USER_OCCUPATION, Util.jsonOptString(userInfo, "occupation"));
        am.setUserData(account, KEY_USER_ORGANIZATION, Util.jsonOptString(userInfo, "organization"));
        am.setUserData(account, KEY_USER_CITY, Util.jsonOptString(userInfo, "city"));
        am.setUserData(account, KEY_USER_COUNTRY, Util.jsonOptString(userInfo, "country"));
        am.setUserData(account, KEY_USER_PHOTO_URL, Util.jsonOptString(userInfo, "photo"));
        am.setUserData(account, KEY_LINKEDIN_USER_ID, Long.toString(userInfo.optLong(KEY_LINKEDIN_USER_ID)));
        am.setUserData(account, KEY_IS_SUPER_USER, String.valueOf(userInfo.optBoolean(KEY_IS_SUPER_USER, false)));
        am.setUserData(account, KEY_IS_LINKEDIN_CONNECT_USER, userInfo.getString(KEY_IS_LINKEDIN_CONNECT_USER));
        am.setUserData(account, KEY_USER_FOLLOWERS_COUNT, userInfo.optString(KEY_USER_FOLLOWERS_COUNT, "-1"));
        am.setUserData(account, KEY_USER_FOLLOWING_COUNT, userInfo.optString(KEY_USER_FOLLOWING_COUNT, "-1"));
    }

    private static boolean shouldRefreshAccessToken(long expirationDate) {
        // Compares whole seconds, so the token is refreshed as soon as now exceeds expiry minus
        // 120.
        return (System.currentTimeMillis() / 1000) > (expirationDate - ACCESS_TOKEN_REFRESH_DELAY);
    }

    private Bundle createAuthenticatorActivityBundle(AccountAuthenticatorResponse response) {

        Bundle bundle = new Bundle();

        // The response is passed in the intent so the activity can send its result back to the
        // AccountManager caller.
        Intent i = new Intent(mContext, AuthenticatorActivity.class);
        i.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        bundle.putParcelable(AccountManager.KEY_INTENT, i);

        return bundle;
    }

    private void refreshAccessToken(Account account, String refreshToken) throws JSONException, ApiException, InterruptedException {

        // access_token and expires_in are required and throw JSONException if missing; expires_in
        // becomes the ttl, and preferences may be null since optJSONObject is used.
        JSONObject response = VolleyClient.getInstance().refreshAccessToken(refreshToken);

        updateAccessToken(mContext, account, response.getString("access_token"), response.getLong("expires_in"));
        updateUserInfo(mContext, account, response.getJSONObject("user"));
        Util.setUserPreferences(response.optJSONObject("preferences"));
    }
}

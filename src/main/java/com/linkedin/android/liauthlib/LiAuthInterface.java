package com.linkedin.android.liauthlib;

import android.content.Context;
import android.graphics.Bitmap;

import com.linkedin.android.liauthlib.annotations.Experimental;
import com.linkedin.android.liauthlib.common.LiAuthResponse;
import com.linkedin.android.liauthlib.common.LiRegistrationResponse;
import com.linkedin.android.liauthlib.common.LiSSOInfo;
import com.linkedin.android.liauthlib.registration.PrefillListener;
import com.linkedin.android.liauthlib.sso.LiSSOServiceBindingListener;
import com.linkedin.android.liauthlib.thirdparty.LiThirdPartyAuthorizeResponse;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Contract for sign-in, registration, SSO, cookie handling and third-party authorization. The
 * setHost and setCustomHostname docs require them to be called before init, so host choice belongs
 * in setup, not mid-session.
 */
public interface LiAuthInterface {
    /**
     * In milliseconds, the same unit setLogoutTimeout takes; 5000 is five seconds. As an interface
     * field it is implicitly public static final, so the modifiers here add nothing.
     */
    public static final int DEFAULT_LOGOUT_TIMEOUT = 5000; // ms

    /**
     * CUSTOM carries no hostname itself, because enum constants here have no fields.
     * setCustomHostname is the separate setter that takes the hostname string, and its doc also
     * requires it to run before init.
     */
    public enum LiAuthHost {
        EI, EI2, PROD, CUSTOM
    }

    /**
     * Only HTTP_URL_CONNECTION carries the Experimental annotation; HTTP_CLIENT has none.
     * getNetworkLibraryType reports whichever type is in effect.
     */
    public enum LiNetworkLibraryType {
        HTTP_CLIENT, @Experimental HTTP_URL_CONNECTION
    }

    /**
     * Sets the host to use for authentication. This method should be called before {@link #init(Context)}.
     * @param authHost AuthHost enum
     */
    void setHost(Context context, LiAuthHost authHost);

    /**
     * Sets the host to use for authentication. This method should be called before {@link #init(Context)}.
     * @param hostname String
     */
    void setCustomHostname(Context context, String hostname);

    /**
     * Sets the network library to use.
     * @param libraryType The {@link LiNetworkLibraryType}
     */
    void setNetworkLibraryType(Context context, LiNetworkLibraryType libraryType);

    /**
     * The value is in milliseconds, the same unit as DEFAULT_LOGOUT_TIMEOUT. This interface sets
     * no rule for zero or negative values.
     */
    void setLogoutTimeout(int timeoutMillis);

    /**
     * Initializes this library.
     *
     * @return the app context
     */
    Object init(Context context);

    /**
     * Initializes this library with the given cookie store.
     *
     * @return the app context
     */
    Object init(Context context, org.apache.http.client.CookieStore cookieStore);


    /**
     * Initializes this library with the given cookie store.
     *
     * @return the app context
     */
    Object init(Context context, java.net.CookieStore cookieStore);

    /**
     * Get the host URL for all API calls and web auth
     * @return A string of the host without any path specified after.
     */
    String getBaseHost();

    /**
     * Performs an authentication attempt for the given username/password. If the username and password is
     * correct, the user will be considered logged in.
     * @param listener - provide a listener for when the auth is done
     * @return the auth response
     */
    LiAuthResponse authenticate(Context context, String username, String password, LiAuthResponse.AuthListener
            listener);

    /**
     * Registers a user. Calls the listener when completed.
     *
     * @param listener - will be called when the registration has finished
     */
    void register(Context context, String firstName, String lastName, String email, String password,
                  String countryCode, String zipCode, LiRegistrationResponse.RegistrationListener listener);

    /**
     * Retrieve a bitmap for the member's profile picture.
     */
    Bitmap getSSOProfilePic(LiSSOInfo siteUserInfo);

    /**
     * Fetches the SSO tokens for the given SSO user.
     */
    boolean getSSOTokens(final Context context, LiSSOInfo info);

    /**
     * Returns the users available for SSO.
     */
    List<LiSSOInfo> getSSOUsers();

    /**
     * Does the SSO logout.
     */
    void ssoLogout(final Context context);

    /**
     * Removes a cookie
     */
    boolean removeLRORCookie(final String paramsName, final String cookieName);

    /**
     * Adds a cookie to the cookie store
     */
    boolean addLRORCookie(final String paramsName, final String cookieName, final String cookieVal);

    /**
     * Looks for a cookie with the given name. If more than one were saved with that
     * name, it will return one of them.
     *
     * @param key name of the cookie to find
     * @return the cookie
     */
    String getCookieValue(final String key);

    /**
     * Returns the cookie param list
     */
    List<NameValuePair> getLRORCookieList(final String paramName);

    /**
     * Get a human readable representation of the cookies in use.
     *
     * @return a string list of cookies
     */
    List<String> getCookiesStringList();

    /**
     * Does the user need to authenticate?
     * @return whether authentication is needed
     */
    boolean needsAuth(Context context);

    /**
     * This sets which user is signed in.
     * @param username - a username to make requests for
     */
    void setSignedInUser(Context context, String username);

    /**
     * Ends the current session, forcing the user to re-authenticate.
     *
     * @param listener - will be called when the logout has finished
     */
    void logout(Context context, LiAuthResponse.AuthListener listener);

    /**
     * Asks for prefill info for a user who might be registering for your app.
     *
     * @param listener - will be called when done
     */
    void registrationPrefillInfo(Context context, PrefillListener listener);

    /**
     * Returns the network library type.
     */
    LiNetworkLibraryType getNetworkLibraryType();

    /**
     * Returns Object because the init overloads accept either an
     * org.apache.http.client.CookieStore or a java.net.CookieStore, which share no common
     * supertype. Callers must check the runtime type before casting, and that type can differ with
     * the init overload used.
     */
    Object getCookieStore();

    /**
     * Starts the third party authorization flow for a member signed into a third-party app, who will be
     * presented with the option to grant certain permissions to the third-party application.
     *
     * @param clientId - the identification token of the third-party application
     * @param redirectUrl - the URL that will be invoked after authorization
     * @param permissions - the permissions your application needs access to.
     * @param state - a value that will be received back on the callback.
     * @param forceRefreshAccessToken - a new access token should be acquired, regardless of state
     * @param listener - will be called when the third party authorize request has finished.
     */
    LiThirdPartyAuthorizeResponse thirdPartyAuthorize(final Context context, final String clientId,
                                                      final String redirectUrl, final String permissions,
                                                      final String state, final boolean forceRefreshAccessToken,
                                                      final LiThirdPartyAuthorizeResponse.AuthListener listener);

    /**
     * Starts the SSO service and notifies the binding listener when the connection to the service is set up.
     */
    void startSSOService(LiSSOServiceBindingListener listener);

    /**
     * Shuts down the SSO service.
     */
    void stopSSOService();
}

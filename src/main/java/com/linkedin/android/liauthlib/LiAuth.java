// Stand-in for the liauthlib sign-in service (not rebuilt): see the class comment below.
package com.linkedin.android.liauthlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.linkedin.android.liauthlib.common.Constants;
import com.linkedin.android.liauthlib.common.LiAuthResponse;
import com.linkedin.android.liauthlib.common.LiError;
import com.linkedin.android.liauthlib.common.LiRegistrationResponse;
import com.linkedin.android.liauthlib.common.LiSSOInfo;
import com.linkedin.android.liauthlib.common.LiSharedPrefUtils;
import com.linkedin.android.liauthlib.cookies.LiCookieStore;
import com.linkedin.android.liauthlib.cookies.LiCookieStoreJava;
import com.linkedin.android.liauthlib.registration.PrefillListener;
import com.linkedin.android.liauthlib.sso.LiSSOServiceBindingListener;
import com.linkedin.android.liauthlib.thirdparty.LiThirdPartyAuthorizeResponse;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;

/**
 * Stand-in for the sign-in service (not rebuilt). Signing in with a filled-in email and password
 * puts an li_at cookie "li-&lt;part of the email before '@'&gt;-&lt;random&gt;" into the library's
 * cookie store (a {@link LiCookieStoreJava} for HTTP_URL_CONNECTION, a {@link LiCookieStore} for
 * HTTP_CLIENT); a member counts as signed in while that cookie is there. Single sign-on is
 * reported as having no users, registration and third-party authorization as not available.
 * Listeners are called on the main thread.
 */
public class LiAuth implements LiAuthInterface {

    /**
     * Name of the session cookie: authenticate writes it, and needsAuth and getCookieValue look it
     * up by this name.
     */
    private static final String LI_AT = "li_at";
    /**
     * Base URL returned for the EI2 host; addCookie uses its host part as the cookie domain.
     */
    private static final String EI2 = "https://www.linkedin-ei2.com";
    /**
     * Status reported for registration and third-party authorization, HTTP's "Not Implemented"
     * code.
     */
    private static final int NOT_AVAILABLE = 501;

    /**
     * Created on the first getInstance call and then kept; the constructor is private, so this is
     * the only instance.
     */
    private static LiAuth instance;

    /**
     * Every listener callback is posted here, so listeners run on the main thread and never inside
     * the call that triggered them, even when that call is made on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Named lists of name-value pairs, kept in memory only; addLRORCookie keeps at most one pair
     * per cookie name in each list.
     */
    private final Map<String, List<NameValuePair>> lrorParams = new HashMap<>();
    private LiAuthHost host = LiAuthHost.PROD;
    /**
     * Read by getBaseHost only while host is CUSTOM.
     */
    private String customHostname;
    /**
     * Decides which cookie store init(Context) builds; changing it later does not replace a store
     * that is already set.
     */
    private LiNetworkLibraryType networkLibraryType = LiNetworkLibraryType.HTTP_CLIENT;
    private int logoutTimeout = DEFAULT_LOGOUT_TIMEOUT;
    /**
     * Either a java.net or an Apache cookie store, hence Object. Every cookie method tests its
     * type first, and while it is still null before init, each does nothing or returns null or
     * empty.
     */
    private Object cookieStore;

    public static synchronized LiAuth getInstance() {
        if (instance == null) {
            instance = new LiAuth();
        }
        return instance;
    }

    private LiAuth() {
    }

    @Override
    public void setHost(Context context, LiAuthHost authHost) {
        // The choice is kept in memory for getBaseHost and also in shared preferences under
        // SELECTED_HOST.
        host = authHost;
        LiSharedPrefUtils.putString(context, Constants.SELECTED_HOST, authHost.name());
    }

    @Override
    public void setCustomHostname(Context context, String hostname) {
        // Stored before the switch to CUSTOM, so getBaseHost returns the new hostname as soon as
        // the host changes.
        customHostname = hostname;
        setHost(context, LiAuthHost.CUSTOM);
    }

    @Override
    public void setNetworkLibraryType(Context context, LiNetworkLibraryType libraryType) {
        networkLibraryType = libraryType;
        // The choice is only remembered and persisted; the current store stays until init(Context)
        // runs again.
        LiSharedPrefUtils.putString(context, Constants.SELECTED_NETWORK_LIB, libraryType.name());
    }

    @Override
    public void setLogoutTimeout(int timeoutMillis) {
        logoutTimeout = timeoutMillis;
    }

    @Override
    public Object init(Context context) {
        // Example: after setNetworkLibraryType(HTTP_URL_CONNECTION), init(Context) installs a
        // LiCookieStoreJava; with the default HTTP_CLIENT it installs a LiCookieStore.
        if (networkLibraryType == LiNetworkLibraryType.HTTP_URL_CONNECTION) {
            return init(context, new LiCookieStoreJava(context));
        }
        return init(context, new LiCookieStore(context));
    }

    @Override
    public Object init(Context context, org.apache.http.client.CookieStore cookieStore) {
        // Replaces any earlier store, so cookies saved in the old one are no longer seen by
        // needsAuth or getCookieValue.
        this.cookieStore = cookieStore;
        return context.getApplicationContext();
    }

    @Override
    public Object init(Context context, java.net.CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return context.getApplicationContext();
    }

    @Override
    public String getBaseHost() {
        // CUSTOM returns whatever setCustomHostname last stored; PROD and any other value fall to
        // the default branch.
        switch (host) {
            case EI:
                return Constants.EI;
            case EI2:
                return EI2;
            case CUSTOM:
                return customHostname;
            default:
                return Constants.PROD;
        }
    }

    /**
     * Returns null when the sign-in goes ahead (the listener then gets status 200), or a response
     * with status 400 and the reason when the email or password is empty.
     */
    @Override
    public LiAuthResponse authenticate(Context context, String username, String password,
                                       final LiAuthResponse.AuthListener listener) {
        final LiAuthResponse response = new LiAuthResponse();
        // Checked before any cookie is written, so a rejected call leaves the sign-in state
        // unchanged and never calls the listener; when both are empty the reason is
        // EMPTY_USERNAME.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            String reason = TextUtils.isEmpty(username) ? Constants.EMPTY_USERNAME : Constants.EMPTY_PASSWORD;
            response.statusCode = 400;
            response.error = new LiError(reason, reason);
            return response;
        }
        // The cookie value carries the part before the first '@'. For example, "pat@mail" gives
        // "li-pat-" followed by 32 hex digits, which are the random UUID with its four dashes
        // removed; a username without '@' is used whole.
        int at = username.indexOf('@');
        String name = at >= 0 ? username.substring(0, at) : username;
        // Written before the listener is posted, so needsAuth is already false when the listener
        // runs.
        addCookie(LI_AT, "li-" + name + "-" + UUID.randomUUID().toString().replace("-", ""));
        setSignedInUser(context, username);
        response.statusCode = 200;
        deliver(listener, response);
        // Null here means the result arrives only through the listener.
        return null;
    }

    @Override
    public void register(Context context, String firstName, String lastName, String email, String password,
                         String countryCode, String zipCode,
                         final LiRegistrationResponse.RegistrationListener listener) {
        final LiRegistrationResponse response = new LiRegistrationResponse();
        // Always fails with 501; the listener is called on the main thread and must not be null,
        // because it is used without the check that deliver makes.
        response.statusCode = NOT_AVAILABLE;
        response.error = new LiError(Constants.NETWORK_UNAVAILABLE, "registration is not available");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response);
            }
        });
    }

    @Override
    public Bitmap getSSOProfilePic(LiSSOInfo siteUserInfo) {
        return null;
    }

    @Override
    public boolean getSSOTokens(Context context, LiSSOInfo info) {
        return false;
    }

    @Override
    public List<LiSSOInfo> getSSOUsers() {
        // A new empty list on each call, so callers may change it.
        return new ArrayList<>();
    }

    @Override
    public void ssoLogout(Context context) {
    }

    @Override
    public boolean removeLRORCookie(String paramsName, String cookieName) {
        // Removes only the first pair with this name; returning right after remove also keeps the
        // loop from stepping on through a changed list. An unknown list name or an absent cookie
        // gives false.
        List<NameValuePair> params = lrorParams.get(paramsName);
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair.getName().equals(cookieName)) {
                    return params.remove(pair);
                }
            }
        }
        return false;
    }

    @Override
    public boolean addLRORCookie(String paramsName, String cookieName, String cookieVal) {
        // Removing first makes a repeated add replace the value: adding "a"="1" and then "a"="2"
        // leaves the single pair a=2, now at the end of the list.
        removeLRORCookie(paramsName, cookieName);
        List<NameValuePair> params = lrorParams.get(paramsName);
        if (params == null) {
            params = new ArrayList<>();
            lrorParams.put(paramsName, params);
        }
        // ArrayList.add always returns true, so this method does too.
        return params.add(new BasicNameValuePair(cookieName, cookieVal));
    }

    @Override
    public String getCookieValue(String key) {
        // Returns the first cookie with a matching name, whatever its domain; null when none
        // matches or no store is set.
        if (cookieStore instanceof java.net.CookieStore) {
            for (HttpCookie cookie : ((java.net.CookieStore) cookieStore).getCookies()) {
                if (cookie.getName().equals(key)) {
                    return cookie.getValue();
                }
            }
        } else if (cookieStore instanceof org.apache.http.client.CookieStore) {
            for (Cookie cookie : ((org.apache.http.client.CookieStore) cookieStore).getCookies()) {
                if (cookie.getName().equals(key)) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    @Override
    public List<NameValuePair> getLRORCookieList(String paramName) {
        List<NameValuePair> params = lrorParams.get(paramName);
        // The copy keeps callers from changing the stored list; the empty list returned for an
        // unknown name cannot be changed.
        return params == null ? Collections.<NameValuePair>emptyList() : new ArrayList<>(params);
    }

    @Override
    public List<String> getCookiesStringList() {
        // Each entry is just "name=value", without domain, path or expiry; the list is empty
        // before init.
        List<String> cookies = new ArrayList<>();
        if (cookieStore instanceof java.net.CookieStore) {
            for (HttpCookie cookie : ((java.net.CookieStore) cookieStore).getCookies()) {
                cookies.add(cookie.getName() + "=" + cookie.getValue());
            }
        } else if (cookieStore instanceof org.apache.http.client.CookieStore) {
            for (Cookie cookie : ((org.apache.http.client.CookieStore) cookieStore).getCookies()) {
                cookies.add(cookie.getName() + "=" + cookie.getValue());
            }
        }
        return cookies;
    }

    @Override
    public boolean needsAuth(Context context) {
        // Only the presence of li_at counts; its value and domain are not checked.
        return getCookieValue(LI_AT) == null;
    }

    @Override
    public void setSignedInUser(Context context, String username) {
        LiSharedPrefUtils.putString(context, Constants.AUTH_USER_NAME, username);
    }

    @Override
    public void logout(Context context, LiAuthResponse.AuthListener listener) {
        // Clears every cookie in the store, not only li_at, so needsAuth returns true afterwards.
        if (cookieStore instanceof java.net.CookieStore) {
            ((java.net.CookieStore) cookieStore).removeAll();
        } else if (cookieStore instanceof org.apache.http.client.CookieStore) {
            ((org.apache.http.client.CookieStore) cookieStore).clear();
        }
        // Clears the name that setSignedInUser stored.
        LiSharedPrefUtils.putString(context, Constants.AUTH_USER_NAME, null);
        LiAuthResponse response = new LiAuthResponse();
        response.statusCode = 200;
        deliver(listener, response);
    }

    @Override
    public void registrationPrefillInfo(Context context, final PrefillListener listener) {
        // Always answers with an empty map on the main thread; the listener must be non-null.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPrefillInfo(new HashMap<String, String>());
            }
        });
    }

    @Override
    public LiNetworkLibraryType getNetworkLibraryType() {
        return networkLibraryType;
    }

    @Override
    public Object getCookieStore() {
        return cookieStore;
    }

    @Override
    public LiThirdPartyAuthorizeResponse thirdPartyAuthorize(Context context, String clientId, String redirectUrl,
                                                             String permissions, String state,
                                                             boolean forceRefreshAccessToken,
                                                             final LiThirdPartyAuthorizeResponse.AuthListener listener) {
        // The same 501 response is returned at once and also posted to the listener, so the caller
        // sees the failure both ways.
        final LiThirdPartyAuthorizeResponse response = new LiThirdPartyAuthorizeResponse();
        response.statusCode = NOT_AVAILABLE;
        response.error = new LiError(Constants.NETWORK_UNAVAILABLE, "third-party authorization is not available");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response);
            }
        });
        return response;
    }

    /**
     * The service binds at once and then has no users to offer.
     */
    @Override
    public void startSSOService(final LiSSOServiceBindingListener listener) {
        // Posted rather than called directly, so onBindSuccess runs after startSSOService has
        // returned; the listener must be non-null.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBindSuccess();
            }
        });
    }

    @Override
    public void stopSSOService() {
    }

    private void addCookie(String name, String value) {
        URI hostUri = URI.create(getBaseHost());
        // Long arithmetic keeps the product from overflowing int; a 30-day expiry, for example,
        // gives 2,592,000 seconds.
        long maxAgeSeconds = Constants.EXPIRATION_IN_DAYS * 24L * 60L * 60L;
        if (cookieStore instanceof java.net.CookieStore) {
            // java.net cookies carry a relative max age in seconds.
            HttpCookie cookie = new HttpCookie(name, value);
            cookie.setDomain(hostUri.getHost());
            cookie.setPath("/");
            cookie.setMaxAge(maxAgeSeconds);
            ((java.net.CookieStore) cookieStore).add(hostUri, cookie);
        } else if (cookieStore instanceof org.apache.http.client.CookieStore) {
            BasicClientCookie cookie = new BasicClientCookie(name, value);
            cookie.setDomain(hostUri.getHost());
            cookie.setPath("/");
            // Apache cookies need an absolute date instead: the current time plus the max age
            // converted to milliseconds.
            cookie.setExpiryDate(new Date(System.currentTimeMillis() + maxAgeSeconds * 1000L));
            ((org.apache.http.client.CookieStore) cookieStore).addCookie(cookie);
        }
    }

    private void deliver(final LiAuthResponse.AuthListener listener, final LiAuthResponse response) {
        // A null listener is allowed here, and the response is then dropped.
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(response);
                }
            });
        }
    }
}

/*
 * Wraps the LinkedIn auth library for two sign-in steps: single sign-on with a user already known
 * to the LinkedIn SSO service, and exchanging the li_at session cookie for a login response from
 * the app's API. performSSO asks the library for SSO tokens for the first known user.
 * getLiAtCookie reads the auth interface's cookie store, and loginWithLiAtCookies sends that value
 * through VolleyClient and reports the result to a Callback. Every method is static and the class
 * keeps no state.
 */
package net.zenvilia.mobile.authenticator.ui;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.linkedin.android.liauthlib.LiAuthInterface;
import com.linkedin.android.liauthlib.common.LiSSOInfo;
import com.linkedin.android.liauthlib.sso.LiSSOServiceBindingListener;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.ApiErrorListener;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;

import org.json.JSONObject;

import timber.log.Timber;

public class LinkedinLoginHelper {

    public static void performSSO(final Context context,
                                  final LiAuthInterface authInterface,
                                  final SSOListener listener) {
        // All the work happens in onBindSuccess, which is the only place the listener is called
        // from, so a bind that never succeeds produces no callback here.
        authInterface.startSSOService(new LiSSOServiceBindingListener() {
            @Override
            public void onBindSuccess() {
                boolean result = false;
                String identityName = null;
                List<LiSSOInfo> users = authInterface.getSSOUsers();

                Timber.d("Logged in LI users: ");
                for (LiSSOInfo user : users) {
                    Timber.d("\t" + user.username);
                }

                // Only the first SSO user is tried. With no users, or when getSSOTokens returns
                // false, result stays false and identityName stays null.
                if (!users.isEmpty()) {
                    LiSSOInfo user = users.get(0);
                    if (authInterface.getSSOTokens(context, user)) {
                        Timber.d("Retrieved SSO cookies for user " + user.username);
                        result = true;
                        identityName = user.username;
                    }
                }

                // The service is stopped before the listener runs, whatever the outcome of the
                // attempt.
                authInterface.stopSSOService();
                listener.onComplete(result, identityName);
            }
        });
    }

    /**
     * SSO with the app's LinkedIn auth interface; the cookies land in its cookie store.
     */
    public static void requestSsoCookies(final SSOListener listener) {
        performSSO(App.getContext(), App.getInstance().getLinkedinAuthInterface(), listener);
    }

    /**
     * The li_at cookie from the app's LinkedIn auth interface, null when there is none.
     */
    public static String getLiAtCookie() {
        return getLiAtCookie(App.getInstance().getLinkedinAuthInterface());
    }

    private static String getLiAtCookie(LiAuthInterface authInterface) {
        // The library's store is cast to java.net.CookieStore. Every cookie name is logged while
        // scanning, and the first cookie named li_at supplies the value.
        CookieStore cookieStore = (CookieStore) authInterface.getCookieStore();

        String liAt = null;
        for (HttpCookie cookie : cookieStore.getCookies()) {
            Timber.d(cookie.getName());
            if ("li_at".equals(cookie.getName())) {
                liAt = cookie.getValue();
                break;
            }
        }
        return liAt;
    }

    public static void loginWithLiAtCookies(final Activity activity,
                                            LiAuthInterface authInterface,
                                            final Callback listener,
                                            Object tag) {
        String liAt = getLiAtCookie(authInterface);

        // Without the cookie no request is made, and the error goes straight to the callback.
        if (liAt == null) {
            listener.onLoginError(
                    new RuntimeException("We couldn't retrieve the liAt cookie from the response"));
        } else {
            // tag is attached to the request so the caller can cancel it through VolleyClient.
            // With no network a toast is shown, and the error still reaches onLoginError.
            VolleyClient.getInstance().loginWithLinkedin(activity, liAt,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            listener.onLoginSuccess(response);
                        }
                    }, new ApiErrorListener() {
                        @Override
                        public void onApiError(ApiException e) {
                            if (e instanceof NoNetworkErrorException)
                                Util.showNoNetworkToast();
                            listener.onLoginError(e);
                        }
                    },
                    tag);
        }
    }

    public interface SSOListener {
        /** identityName is the SSO user's name when result is true, else null. */
        public void onComplete(boolean result, String identityName);
    }

    /**
     * onLoginError receives either the RuntimeException for a missing li_at cookie or the
     * ApiException from the API request.
     */
    public interface Callback {
        public void onLoginSuccess(JSONObject response);

        public void onLoginError(Exception e);
    }
}

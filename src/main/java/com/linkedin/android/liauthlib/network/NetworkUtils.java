/*
 * Static helpers that report whether the device has a connected network and build the strings that
 * identify the auth library's requests: a custom agent string, the platform user agent and a
 * language tag. No state is kept, so each call reads the Context or system properties afresh.
 */
package com.linkedin.android.liauthlib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.Locale;

/**
 * Connectivity check and the identifying headers of the auth library's requests.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service gives a null info, so the method returns false rather
        // than failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * For example "clientVersion=0.0.2,osName=Android OS,osVersion=15,deviceType=android,
     * appId=net.example.app".
     */
    public static String getXliUserAgent(Context context, String libraryVersion) {
        return "clientVersion=" + libraryVersion + ",osName=Android OS,osVersion=" + Build.VERSION.RELEASE
                + ",deviceType=android,appId=" + context.getPackageName();
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        // Falls back to "Android" when the http.agent system property is unset.
        return agent != null ? agent : "Android";
    }

    /**
     * Language and country as in an Accept-Language header, e.g. "en-US".
     */
    public static String getCurrentLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A locale with language "fr" and no country yields "fr", while "en" with "US" yields
        // "en-US".
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }
}

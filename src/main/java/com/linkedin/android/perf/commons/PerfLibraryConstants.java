/*
 * Static values for reporting: which RUM tracking endpoint serves each page origin, the
 * crash-tracking URL, and the OS release and device model taken from android.os.Build.
 */
package com.linkedin.android.perf.commons;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class PerfLibraryConstants {
    /**
     * Keys are page origins and values are the RUM endpoints for them; the map is public and
     * mutable, so any caller can add or replace entries.
     */
    public static Map<String, String> rumTrackUrls = new HashMap<String, String>();

    static {
        rumTrackUrls.put("https://touch.www.social.example", "https://www.social.example/lite/rum-track");
        rumTrackUrls.put("https://touch.www.social-test.example", "https://www.social-test.example/lite/rum-track");
        // The staging origin reports to the test endpoint rather than the production one.
        rumTrackUrls.put("https://touch-stg.www.social.example", "https://www.social-test.example/lite/rum-track");
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public static String getCrashTrackUrl() {
        return "https://www.social.example/lite/crash-track";
    }
}

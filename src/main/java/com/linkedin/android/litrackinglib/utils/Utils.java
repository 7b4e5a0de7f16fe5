package com.linkedin.android.litrackinglib.utils;

import android.util.Log;

/**
 * Logging for the tracking library.
 */
public class Utils {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}

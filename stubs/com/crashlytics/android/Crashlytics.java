// Stand-in for Crashlytics (no registry serves it; the crash service is not rebuilt): the members
// the app calls, under the names it calls them; what it is given goes to the Android log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    /** Logs a message. */
    public static void log(String message) {
        Log.i(TAG, message);
    }

    /** Reports a throwable. */
    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}

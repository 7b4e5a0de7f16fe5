// Stands in for the logger library's FeatureLog (com.linkedin.android.logger is not in the tree):
// debug lines tagged with the feature they belong to, passed on to android.util.Log.
package com.linkedin.android.logger;

public final class FeatureLog {

    private FeatureLog() {
    }

    public static void debug(String tag, String message, String feature) {
        android.util.Log.d(tag, "[" + feature + "] " + message);
    }
}

// Stands in for the logger library's Log (com.linkedin.android.logger is not in the tree and no
// registry serves it): the calls the library code makes, passed on to android.util.Log.
package com.linkedin.android.logger;

public final class Log {

    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Throwable t) {
        android.util.Log.d(tag, String.valueOf(message), t);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, String message, Throwable t) {
        android.util.Log.w(tag, String.valueOf(message), t);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable t) {
        android.util.Log.e(tag, String.valueOf(message), t);
    }
}

package com.linkedin.android.perftimer;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the crash reporting service (not rebuilt): an uncaught exception is written to the
 * log and then handed on to the handler that was installed before.
 */
public class CrashReportSender {
    private static final String TAG = "CrashReportSender";

    private final Context context;

    public CrashReportSender(Context context) {
        this.context = context.getApplicationContext();
    }

    public void initializeCrashReporting(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final String packageName = this.context.getPackageName();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e(TAG, "Crash in " + packageName + " on thread " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}

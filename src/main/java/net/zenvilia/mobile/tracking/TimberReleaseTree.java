/*
 * Timber tree that forwards info, warning, error and assert messages to the Crashlytics log with a
 * level tag, and reports attached throwables for warnings and above.
 */
package net.zenvilia.mobile.tracking;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

public class TimberReleaseTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // Verbose and debug messages are dropped.
        if (priority >= Log.INFO) {
            String outputMessage;

            switch (priority) {
                case Log.ERROR:
                    outputMessage = "[ERROR] ";
                    break;
                case Log.ASSERT:
                    outputMessage = "[ASSERT] ";
                    break;
                case Log.INFO:
                    outputMessage = "[INFO] ";
                    break;
                case Log.WARN:
                    outputMessage = "[WARN] ";
                    break;
                default:
                    return;
            }

            outputMessage += message;

            // Log output only to Crashlytics
            Crashlytics.log(outputMessage);
            // Report the throwable for warnings and above
            if (t != null && priority > Log.INFO) {
                Crashlytics.logException(t);
            }
        }

    }
}

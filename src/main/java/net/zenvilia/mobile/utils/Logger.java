package net.zenvilia.mobile.utils;

import com.linkedin.android.tos.LogInterface;

import timber.log.Timber;

/**
 * Routes the log output of the ToS library to Timber.
 */

public class Logger implements LogInterface {

    /**
     * Tag and message are passed through unchanged in both methods.
     */
    @Override
    public void logDebug(String tag, String s) {
        Timber.d(tag, s);
    }

    @Override
    public void logError(String tag, String s) {
        Timber.e(tag, s);
    }
}

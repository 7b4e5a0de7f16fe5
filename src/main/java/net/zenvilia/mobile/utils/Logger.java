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
    public void logDebug(String message, String tag) {
        Timber.tag(tag).d(message);
    }

    @Override
    public void logError(String message, String tag) {
        Timber.tag(tag).e(message);
    }
}

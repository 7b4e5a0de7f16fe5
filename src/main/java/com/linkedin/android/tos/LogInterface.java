package com.linkedin.android.tos;

/**
 * Logging interface that other libraries can use to handle logging errors.
 */
public interface LogInterface {

    /**
     * Arguments come message first, then tag; keep implementations consistent.
     */
    public void logError(String message, String tag);

    public void logDebug(String message, String tag);
}

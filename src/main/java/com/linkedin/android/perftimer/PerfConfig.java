/*
 * Global switches for logging and tracing, both off until set.
 */
package com.linkedin.android.perftimer;

public class PerfConfig {
    public static boolean loggingEnabled = false;
    public static boolean tracingEnabled = false;

}

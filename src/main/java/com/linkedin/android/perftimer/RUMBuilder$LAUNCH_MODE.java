/*
 * How the app was launched: from another app, a deep link, or organically.
 */
package com.linkedin.android.perftimer;

public enum RUMBuilder$LAUNCH_MODE {
    CROSS_LINKED, DEEP_LINKED, ORGANIC
}

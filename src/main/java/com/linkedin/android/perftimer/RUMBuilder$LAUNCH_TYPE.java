/*
 * Whether the launch was warm or cold.
 */
package com.linkedin.android.perftimer;

public enum RUMBuilder$LAUNCH_TYPE {
    WARM_LAUNCH, COLD_LAUNCH
}

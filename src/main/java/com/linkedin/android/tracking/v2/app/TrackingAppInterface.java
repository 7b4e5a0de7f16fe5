package com.linkedin.android.tracking.v2.app;

import android.support.annotation.NonNull;

import com.linkedin.android.tracking.v2.network.TrackingNetworkStack;

/**
 * implement this interface to supply network stack to tracking library
 */

public interface TrackingAppInterface {

    /**
     * Marked NonNull: implementations must always return a network stack.
     */
    @NonNull TrackingNetworkStack getNetworkStack();

}

/*
 * Sends a MultipleTrackingEventSender's bundle on every view click; a null sender leaves clicks
 * untracked.
 */
package com.linkedin.android.tracking.v2.listeners;

import android.support.annotation.CallSuper;
import android.view.View;

/**
 * An extension of {@link android.view.View.OnClickListener} that emits a tracking event
 */

public class TrackingOnClickListener implements View.OnClickListener {
    private MultipleTrackingEventSender sender;

    public TrackingOnClickListener(MultipleTrackingEventSender sender) {
        this.sender = sender;
    }

    /**
     * Overrides must call super, or the click stops being tracked.
     */
    @Override
    @CallSuper
    public void onClick(View v) {
        if (sender != null) {
            sender.sendAll();
        }
    }
}

package com.linkedin.android.tracking.v2.listeners;

import android.support.annotation.CallSuper;
import android.view.View;

/**
 * An extension of {@link android.view.View.OnLongClickListener} that emits a tracking event
 */
public class TrackingOnLongClickListener implements View.OnLongClickListener {
    private MultipleTrackingEventSender sender;

    public TrackingOnLongClickListener(MultipleTrackingEventSender sender) {
        this.sender = sender;
    }

    /**
     * Subclasses that override this must call super. Returning false lets other handling of the
     * long click still run.
     */
    @Override
    @CallSuper
    public boolean onLongClick(View v) {
        if (sender != null) {
            sender.sendAll();
        }
        return false; // the long click is not consumed
    }
}

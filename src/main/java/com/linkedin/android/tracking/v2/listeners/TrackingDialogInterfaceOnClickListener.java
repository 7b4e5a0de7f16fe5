/*
 * Reports a tracking bundle when any dialog button is clicked, whatever the which value, by
 * delegating to a MultipleTrackingEventSender.
 */
package com.linkedin.android.tracking.v2.listeners;

import android.content.DialogInterface;
import android.support.annotation.CallSuper;

/**
 * An extension of {@link DialogInterface.OnClickListener} that emits a tracking event
 */

public class TrackingDialogInterfaceOnClickListener implements DialogInterface.OnClickListener {
    private MultipleTrackingEventSender sender;

    public TrackingDialogInterfaceOnClickListener(MultipleTrackingEventSender sender) {
        this.sender = sender;
    }

    @Override
    @CallSuper
    public void onClick(DialogInterface dialog, int which) {
        // A null sender makes the click a no-op; because of @CallSuper, overrides must call this
        // or lose the tracking.
        if (sender != null) {
            sender.sendAll();
        }
    }
}

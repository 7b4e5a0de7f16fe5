/*
 * Reports a tracking bundle each time the dialog is dismissed, by delegating to a
 * MultipleTrackingEventSender.
 */
package com.linkedin.android.tracking.v2.listeners;

import android.content.DialogInterface;
import android.support.annotation.CallSuper;

/**
 * An extension of {@link DialogInterface.OnDismissListener} that emits a tracking event
 */

public class TrackingDialogOnDismissListener implements DialogInterface.OnDismissListener {
    private MultipleTrackingEventSender sender;

    public TrackingDialogOnDismissListener(MultipleTrackingEventSender sender) {
        this.sender = sender;
    }

    @Override
    @CallSuper
    public void onDismiss(DialogInterface dialog) {
        // With a null sender nothing is sent; overrides must call this, as @CallSuper requires, to
        // keep tracking.
        if (sender != null) {
            sender.sendAll();
        }
    }
}

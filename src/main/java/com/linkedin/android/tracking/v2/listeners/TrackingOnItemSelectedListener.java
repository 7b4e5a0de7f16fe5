/*
 * Sends a MultipleTrackingEventSender's bundle each time the adapter view reports a selection, for
 * any position or id.
 */
package com.linkedin.android.tracking.v2.listeners;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.AdapterView;

/**
 * An extension of {@link android.widget.AdapterView.OnItemSelectedListener} that emits a tracking
 * event.
 */

public class TrackingOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private MultipleTrackingEventSender sender;

    public TrackingOnItemSelectedListener(MultipleTrackingEventSender sender) {
        this.sender = sender;
    }

    @Override
    @CallSuper
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A null sender means selections are not tracked.
        if (sender != null) {
            sender.sendAll();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

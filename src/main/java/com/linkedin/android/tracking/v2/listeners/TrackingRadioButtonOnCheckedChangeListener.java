package com.linkedin.android.tracking.v2.listeners;

import android.support.annotation.CallSuper;
import android.widget.RadioGroup;

/**
 * An extension of {@link android.widget.RadioGroup.OnCheckedChangeListener} that emits a tracking
 * event
 */

public class TrackingRadioButtonOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    private MultipleTrackingEventSender sender;

    public TrackingRadioButtonOnCheckedChangeListener(MultipleTrackingEventSender sender) {
        this.sender = sender;
    }

    /**
     * Subclasses that override this must call super, or checked-state changes go untracked.
     */
    @Override
    @CallSuper
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (sender != null) {
            sender.sendAll();
        }
    }
}

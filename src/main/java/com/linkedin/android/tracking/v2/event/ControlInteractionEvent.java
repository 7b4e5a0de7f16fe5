package com.linkedin.android.tracking.v2.event;

import android.support.annotation.NonNull;

import com.linkedin.android.litrackinglib.metric.Tracker;
import com.linkedin.gen.avro2pegasus.events.ControlInteractionEvent$Builder;

/**
 * A user interacting with a named control, reported under the control's URN, e.g. control "search"
 * of a tracker with prefix "p" is "urn:li:control:p-search".
 */
public class ControlInteractionEvent extends AbstractTrackingEvent {

    private final String controlName;
    private final InteractionType interactionType;

    public ControlInteractionEvent(@NonNull Tracker tracker, @NonNull String controlName,
                                   @NonNull InteractionType interactionType) {
        super(tracker);
        this.controlName = controlName;
        this.interactionType = interactionType;
    }

    @NonNull
    @Override
    protected TrackingEventBuilder getTrackingEventBuilder() {
        return new ControlInteractionEvent$Builder()
                .setControlUrn("urn:li:control:" + tracker.getPrefix() + "-" + controlName)
                .setInteractionType(interactionType.getControlInteractionType());
    }
}

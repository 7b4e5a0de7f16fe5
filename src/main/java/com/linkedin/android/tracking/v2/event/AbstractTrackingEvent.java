package com.linkedin.android.tracking.v2.event;

import android.support.annotation.NonNull;

import com.linkedin.android.litrackinglib.metric.Tracker;

/**
 * An event that knows how to build itself and sends itself through its tracker.
 */
public abstract class AbstractTrackingEvent {

    protected final Tracker tracker;

    protected AbstractTrackingEvent(@NonNull Tracker tracker) {
        this.tracker = tracker;
    }

    /**
     * A new builder for this event on every call; the tracker fills in the headers.
     */
    @NonNull
    protected abstract TrackingEventBuilder getTrackingEventBuilder();

    public void send() {
        tracker.send(getTrackingEventBuilder());
    }
}

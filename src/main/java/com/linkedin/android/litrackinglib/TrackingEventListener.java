package com.linkedin.android.litrackinglib;

import android.support.annotation.NonNull;

import com.linkedin.android.tracking.v2.event.TrackingEventBuilder;

/**
 * Receives tracking events.
 */
public interface TrackingEventListener {

    /**
     * Receives a tracking event as a TrackingEventBuilder.
     *
     * @param builder the TrackingEventBuilder to deliver.
     */
    void onTrackingEvent(@NonNull TrackingEventBuilder builder);

    /**
     * Receives a tracking event as a message.
     *
     * @param message the tracking message to deliver.
     */
    void onTrackingMessage(@NonNull String message);
}

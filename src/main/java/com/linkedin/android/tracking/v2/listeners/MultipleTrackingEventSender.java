/*
 * Reports one tracking event together with a list of builders in a single sendAll call; the
 * listener classes each hold one of these. The event goes first, then each builder through the
 * tracker in list order.
 */
package com.linkedin.android.tracking.v2.listeners;

import com.linkedin.android.litrackinglib.metric.Tracker;
import com.linkedin.android.tracking.v2.event.AbstractTrackingEvent;
import com.linkedin.android.tracking.v2.event.TrackingEventBuilder;

import java.util.List;

/**
 * An in-between class to send multiple {@link TrackingEventBuilder}s
 */

public class MultipleTrackingEventSender {
    private Tracker tracker;
    private AbstractTrackingEvent trackingEvent;
    private List builders;

    public MultipleTrackingEventSender(Tracker tracker, AbstractTrackingEvent trackingEvent, List builders) {
        this.tracker = tracker;
        this.trackingEvent = trackingEvent;
        this.builders = builders;
    }

    public void sendAll() {
        trackingEvent.send();

        // The list is raw, so each element is cast to TrackingEventBuilder as it is read; null
        // entries are skipped and the rest still go out.
        for (TrackingEventBuilder builder: (List<TrackingEventBuilder>) builders) {
            if (builder != null) {
                tracker.send(builder);
            }
        }
    }
}

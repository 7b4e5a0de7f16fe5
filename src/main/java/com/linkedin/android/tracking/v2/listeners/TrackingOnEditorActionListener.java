package com.linkedin.android.tracking.v2.listeners;

import android.support.annotation.CallSuper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.linkedin.android.litrackinglib.metric.Tracker;
import com.linkedin.android.tracking.v2.event.ControlInteractionEvent;
import com.linkedin.android.tracking.v2.event.TrackingEventBuilder;

import java.util.List;

/**
 * An extension of {@link TextView.OnEditorActionListener} that emits a tracking event
 */

public class TrackingOnEditorActionListener implements TextView.OnEditorActionListener {
    private ControlInteractionEvent searchEvent;
    private ControlInteractionEvent enterEvent;

    private List builders;
    private Tracker tracker;

    public TrackingOnEditorActionListener(Tracker tracker, ControlInteractionEvent searchEvent,
                                          ControlInteractionEvent enterEvent, List builders) {
        this.tracker = tracker;
        this.searchEvent = searchEvent;
        this.enterEvent = enterEvent;
        this.builders = builders;
    }

    /**
     * The Done action sends enterEvent and the Search action sends searchEvent. A hardware Enter key
     * sends enterEvent only on key down, so each press is tracked once and the key-up is ignored.
     * The KeyEvent is null for plain IME actions, hence the null check.
     */
    @Override
    @CallSuper
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            sendEvent(enterEvent);
        } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            sendEvent(searchEvent);
        } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                sendEvent(enterEvent);
            }
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }

    /**
     * Sends the event and then every builder in list order. No builder is checked for null here.
     */
    private void sendEvent(ControlInteractionEvent event) {
        if (event == null) {
            return;
        }
        event.send();
        for (int i = 0; i < builders.size(); ++i) {
            tracker.send((TrackingEventBuilder) builders.get(i));
        }
    }
}

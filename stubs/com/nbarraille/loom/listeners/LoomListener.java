// Stand-in for the Loom task library (not served by any registry): the members the app calls.
package com.nbarraille.loom.listeners;

import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;

/**
 * Gets the events of the tasks named by taskName(). Loom calls onSuccessEvent(event) on success and
 * onFailureEvent(event) on failure; by default those hand on to onSuccess(SuccessEvent) and
 * onFailure(F).
 */
public abstract class LoomListener<F extends FailureEvent> {

    /** The name of the tasks this listener wants. */
    public abstract String taskName();

    public void onSuccess(SuccessEvent event) {
    }

    public void onFailure(F event) {
    }

    @SuppressWarnings("unchecked")
    public void onFailureEvent(Object failure) {
        onFailure((F) failure);
    }

    public void onSuccessEvent(Object success) {
        onSuccess((SuccessEvent) success);
    }

    public boolean runsOnUiThread() {
        return true;
    }
}

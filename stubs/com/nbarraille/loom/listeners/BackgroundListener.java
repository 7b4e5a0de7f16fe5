// Stand-in for the Loom task library (not served by any registry): the members the app calls.
package com.nbarraille.loom.listeners;

import com.nbarraille.loom.events.FailureEvent;

/** A listener called on the task's worker thread. */
public abstract class BackgroundListener<F extends FailureEvent> extends LoomListener<F> {
    @Override
    public boolean runsOnUiThread() {
        return false;
    }
}

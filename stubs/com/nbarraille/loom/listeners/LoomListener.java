// Stand-in for the Loom task library (not served by any registry): the members the app calls.
package com.nbarraille.loom.listeners;

import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;

/**
 * Gets the events of the tasks named by a(). Loom calls b(event) on success and a((Object) event)
 * on failure; by default those hand on to a(SuccessEvent) and a(F).
 */
public abstract class LoomListener<F extends FailureEvent> {

    /** The name of the tasks this listener wants. */
    public abstract String a();

    public void a(SuccessEvent event) {
    }

    public void a(F event) {
    }

    @SuppressWarnings("unchecked")
    public void a(Object failure) {
        a((F) failure);
    }

    public void b(Object success) {
        a((SuccessEvent) success);
    }

    public boolean runsOnUiThread() {
        return true;
    }
}

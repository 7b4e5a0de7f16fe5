// Stand-in for the Loom task library (not served by any registry): the members the app calls.
package com.nbarraille.loom.listeners;

import com.nbarraille.loom.events.FailureEvent;

/** A listener called on the main looper for any success and failure event type. */
public abstract class GenericUiThreadListener<F extends FailureEvent> extends UiThreadListener<F> {
}

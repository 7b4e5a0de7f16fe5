// Stand-in for the Loom task library (not served by any registry): the members the app calls.
package com.nbarraille.loom.listeners;

import com.nbarraille.loom.events.FailureEvent;

/** A listener called on the main looper. */
public abstract class UiThreadListener<F extends FailureEvent> extends LoomListener<F> {
}

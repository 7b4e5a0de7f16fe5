// Stand-in for the Loom task library (not served by any registry): the members the app calls.
package com.nbarraille.loom.events;

/** The event of a task whose work returned. */
public class SuccessEvent extends Event {
}

// Stand-in for the Loom task library (not served by any registry): the members the app calls.
package com.nbarraille.loom.events;

/** What a finished task hands to its listeners. */
public class Event {
    public int taskId;
    public String taskName;
}

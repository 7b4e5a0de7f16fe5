/*
 * Wraps one slide reference that cannot be reassigned after construction.
 */
package net.zenvilia.mobile.events.clips;

import net.zenvilia.mobile.models.Slide;

public class UnclipStarted {
    public final Slide slide;

    public UnclipStarted(Slide slide) {
        this.slide = slide;
    }
}

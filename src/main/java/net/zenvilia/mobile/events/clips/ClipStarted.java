/*
 * Carries only the slide, held in a final field.
 */
package net.zenvilia.mobile.events.clips;

import net.zenvilia.mobile.models.Slide;

public class ClipStarted {
    public final Slide slide;

    public ClipStarted(Slide slide) {
        this.slide = slide;
    }
}

package net.zenvilia.mobile.events.clips;

import net.zenvilia.mobile.models.Slide;

/**
 * slide and position are final, but success can be reassigned later.
 */
public class UnclipFinished {
    public final Slide slide;
    public final int position;
    public boolean success;

    public UnclipFinished(Slide slide, int position, boolean success) {
        this.slide = slide;
        this.position = position;
        this.success = success;
    }
}

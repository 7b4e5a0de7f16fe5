package net.zenvilia.mobile.events.clips;

import net.zenvilia.mobile.models.Slide;

/**
 * slide and clipId are final, but success can be reassigned later.
 */
public class UnclipFinished {
    public final Slide slide;
    public final int clipId;
    public boolean success;

    public UnclipFinished(Slide slide, int clipId, boolean success) {
        this.slide = slide;
        this.clipId = clipId;
        this.success = success;
    }
}

/*
 * Pairs a slideshow id with a success flag; both are final public fields.
 */
package net.zenvilia.mobile.events.downloads;

public class SlideshowDeletedEvent {
    public final int slideshowId;
    public final boolean success;

    public SlideshowDeletedEvent(int slideshowId, boolean success) {
        this.slideshowId = slideshowId;
        this.success = success;
    }
}

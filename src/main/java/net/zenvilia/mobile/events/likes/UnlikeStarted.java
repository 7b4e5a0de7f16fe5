/*
 * Holds a single final slideshow id set by the constructor.
 */
package net.zenvilia.mobile.events.likes;

public class UnlikeStarted {
    public final int slideshowId;

    public UnlikeStarted(int slideshowId) {
        this.slideshowId = slideshowId;
    }
}

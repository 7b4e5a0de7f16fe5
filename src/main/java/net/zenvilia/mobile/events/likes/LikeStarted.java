/*
 * Carries only a slideshow id, assigned once in the constructor.
 */
package net.zenvilia.mobile.events.likes;

public class LikeStarted {
    public final int slideshowId;

    public LikeStarted(int slideshowId) {
        this.slideshowId = slideshowId;
    }
}

/*
 * Pairs a slideshow id with a success flag; unlike LikeFinished, it carries no like id.
 */
package net.zenvilia.mobile.events.likes;

public class UnlikeFinished {
    public final int slideshowId;
    public final boolean success;

    public UnlikeFinished(int slideshowId, boolean success) {
        this.slideshowId = slideshowId;
        this.success = success;
    }
}

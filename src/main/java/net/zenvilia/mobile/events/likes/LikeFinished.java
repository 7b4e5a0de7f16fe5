/*
 * Carries a slideshow id, a success flag and a long like id, all final and set by the constructor.
 */
package net.zenvilia.mobile.events.likes;

public class LikeFinished {
    public final int slideshowId;
    public final boolean success;
    public final long likeId;

    public LikeFinished(int slideshowId, boolean success, long likeId) {
        this.slideshowId = slideshowId;
        this.success = success;
        this.likeId = likeId;
    }
}

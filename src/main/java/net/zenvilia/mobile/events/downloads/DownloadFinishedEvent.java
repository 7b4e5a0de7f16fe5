/*
 * Pairs a slideshow id with a success flag, both final and set by the constructor.
 */
package net.zenvilia.mobile.events.downloads;

public class DownloadFinishedEvent {
    public final int slideshowId;
    public final boolean success;

    public DownloadFinishedEvent(int slideshowId, boolean success) {
        this.slideshowId = slideshowId;
        this.success = success;
    }
}

/*
 * Pairs a slideshow id with an int progress, stored as given without range checks.
 */
package net.zenvilia.mobile.events.downloads;

public class DownloadProgressEvent {
    public final int slideshowId;
    public final int progress;

    public DownloadProgressEvent(int slideshowId, int progress) {
        this.slideshowId = slideshowId;
        this.progress = progress;
    }
}

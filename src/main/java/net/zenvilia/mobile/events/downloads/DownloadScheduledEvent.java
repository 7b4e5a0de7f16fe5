/*
 * Carries only a slideshow id, fixed once by the constructor.
 */
package net.zenvilia.mobile.events.downloads;

public class DownloadScheduledEvent {
    public final int slideshowId;

    public DownloadScheduledEvent(int slideshowId) {
        this.slideshowId = slideshowId;
    }
}

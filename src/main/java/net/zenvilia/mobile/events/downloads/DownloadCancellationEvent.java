/*
 * Mutable holder whose slideshowId is public, non-final and defaults to 0.
 */
package net.zenvilia.mobile.events.downloads;

public class DownloadCancellationEvent {
    public int slideshowId;
}

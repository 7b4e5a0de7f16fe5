/*
 * Tracks the progress of slideshow downloads by listening to download events on the default
 * EventBus, keeping one entry per slideshow id in a SparseArray. No events arrive until register
 * is called, and unregister stops updates. An entry appears when a download is scheduled or first
 * reports progress, and is removed when it finishes.
 */
package net.zenvilia.mobile;

import android.util.SparseArray;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.events.downloads.DownloadFinishedEvent;
import net.zenvilia.mobile.events.downloads.DownloadProgressEvent;
import net.zenvilia.mobile.events.downloads.DownloadScheduledEvent;

public class SlideshowDownloadManager {

    private final SparseArray<SlideshowDownloadManager$SlideshowDownload> downloads = new SparseArray<>();

    public void register() {
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public int getProgress(int ssId) {
        SlideshowDownloadManager$SlideshowDownload download = downloads.get(ssId);
        // -1 means no entry exists: the download was never seen or has already finished.
        return download == null ? -1 : download.progress;
    }

    public void onEvent(DownloadFinishedEvent event) {
        downloads.remove(event.slideshowId);
    }

    public void onEvent(DownloadProgressEvent event) {
        SlideshowDownloadManager$SlideshowDownload download = downloads.get(event.slideshowId);
        if (download != null) {
            download.progress = event.progress;
        } else {
            // A progress event for an id that was never scheduled still creates an entry.
            download = new SlideshowDownloadManager$SlideshowDownload();
            download.progress = event.progress;
            downloads.put(event.slideshowId, download);
        }
    }

    public void onEvent(DownloadScheduledEvent event) {
        // Scheduling replaces any existing entry for the id, resetting its progress to 0.
        SlideshowDownloadManager$SlideshowDownload download = new SlideshowDownloadManager$SlideshowDownload();
        download.progress = 0;
        downloads.put(event.slideshowId, download);
    }

}

/*
 * Records one scheduled slideshow download: the owning service, the slideshow id and whether a
 * cancellation arrived before it ran.
 */
package net.zenvilia.mobile.services;

/**
 * Wrapper class around a SlideshowDownloadService job
 */
class JobHolder {
    final SlideshowDownloadService service;

    int slideshowId;
    boolean cancelled;

    JobHolder(SlideshowDownloadService service, int slideshowId, boolean cancelled) {
        this.service = service;
        this.slideshowId = slideshowId;
        this.cancelled = cancelled;
    }
}

/*
 * Holds the mutable progress value of one tracked slideshow download.
 */
package net.zenvilia.mobile;

public class SlideshowDownloadManager$SlideshowDownload {

    public int progress;

}

/*
 * Receives taps on slideshow list items.
 */
package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.models.Slideshow;

/**
 * Slideshow click listener
 */
public interface SlideshowAdapter$OnSlideshowClickListener {
    /**
     * lastViewedPage is the item widget's pager position at tap time.
     */
    void onSlideshowClicked(Slideshow slideshow, int position, int lastViewedPage);
}

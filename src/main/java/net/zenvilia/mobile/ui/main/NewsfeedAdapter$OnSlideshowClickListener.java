package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.models.Slideshow;

/**
 * position is the list position and pagerPosition the tapped row's current pager page.
 */
public interface NewsfeedAdapter$OnSlideshowClickListener {
    void onSlideshowClick(Slideshow slideshow, int position, int pagerPosition);
}

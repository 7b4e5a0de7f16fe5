package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.models.Slideshow;

/**
 * i is the list position and i2 the tapped row's current pager page.
 */
public interface NewsfeedAdapter$OnSlideshowClickListener {
    void onSlideshowClick(Slideshow slideshow, int i, int i2);
}

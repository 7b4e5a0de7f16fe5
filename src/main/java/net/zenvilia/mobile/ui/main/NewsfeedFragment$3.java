/*
 * Tap handler that opens the player for the tapped slideshow at the row's current pager page, so
 * playback starts at the slide shown; the list position is not used.
 */
package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.IntentsUtil;
import net.zenvilia.mobile.models.Slideshow;

class NewsfeedFragment$3 implements NewsfeedAdapter$OnSlideshowClickListener {
    final NewsfeedFragment fragment;

    NewsfeedFragment$3(NewsfeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSlideshowClick(Slideshow slideshow, int position, int pagerPosition) {
        IntentsUtil.startPlayerForSlideshow(this.fragment, slideshow, pagerPosition, 0);
    }
}

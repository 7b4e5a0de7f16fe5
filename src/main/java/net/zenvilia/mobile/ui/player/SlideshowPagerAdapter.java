/*
 * Pager adapter that supplies a slideshow's slides and slide count to its base pager class and
 * passes the player listener up to it. Swapping the slideshow refreshes the pager, and the base
 * class receives a fixed tag prefix for its views.
 */
package net.zenvilia.mobile.ui.player;

import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.models.Slideshow;

public class SlideshowPagerAdapter extends BasePagerAdapter {

    private Slideshow slideshow;

    public SlideshowPagerAdapter(Slideshow slideshow,
                                 PlayerSlideView$Listener listener) {
        super(listener);
        this.slideshow = slideshow;
    }

    public void setSlideshow(Slideshow slideshow) {
        this.slideshow = slideshow;
        this.notifyDataSetChanged();
    }

    public Slideshow getSlideshow() {
        return slideshow;
    }

    @Override
    int getSlideCount() {
        // Requires a non-null slideshow.
        return slideshow.getTotalSlides();
    }

    @Override
    String getTagPrefix() {
        return "SLIDEVIEW AT: ";
    }

    @Override
    Slide getSlide(int position) {
        return slideshow.getSlide(position);
    }
}

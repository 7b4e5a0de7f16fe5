/*
 * Preview adapter backed by a slideshow, starting with slide 0 selected; setSlideshow swaps the
 * source and refreshes the list.
 */
package net.zenvilia.mobile.ui.player;

import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.models.Slideshow;

public class SlidesPreviewAdapter extends PreviewAdapter {

    private Slideshow slideshow;

    public SlidesPreviewAdapter(Slideshow slideshow) {
        super(0);
        this.slideshow = slideshow;
    }

    public void setSlideshow(Slideshow slideshow) {
        this.slideshow = slideshow;
        this.notifyDataSetChanged();
    }

    @Override
    Slide getSlide(int position) {
        // Delegates to the slideshow, which must be non-null once rows are requested.
        return slideshow.getSlide(position);
    }

    @Override
    int getSlideCount() {
        return slideshow.getTotalSlides();
    }
}

/*
 * Gives the preview list its clip slides, treating a null list as empty. setSlides swaps the list
 * and notifies the list view to redraw.
 */
package net.zenvilia.mobile.ui.player;

import java.util.List;

import net.zenvilia.mobile.models.Slide;

public class ClipsPreviewAdapter extends PreviewAdapter {
    private List slides;

    public ClipsPreviewAdapter() {
        super(0);
    }

    public void setSlides(List slides) {
        this.slides = slides;
        this.notifyDataSetChanged();
    }

    @Override
    Slide getSlide(int position) {
        return slides != null ? (Slide) slides.get(position) : null;
    }

    @Override
    int getSlideCount() {
        return slides != null ? slides.size() : 0;
    }
}

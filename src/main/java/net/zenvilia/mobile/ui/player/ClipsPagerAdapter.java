/*
 * Pager adapter over a raw list of clip slides, where a null list means no pages. setSlides
 * replaces the list and refreshes the pager, and the tag prefix is what ClipsPlayerActivity uses
 * to find page views.
 */
package net.zenvilia.mobile.ui.player;

import java.util.List;

import net.zenvilia.mobile.models.Slide;

public class ClipsPagerAdapter extends BasePagerAdapter {

    private List slides;

    public ClipsPagerAdapter(PlayerSlideView$Listener listener) {
        super(listener);
    }

    public void setSlides(List slides) {
        this.slides = slides;
        this.notifyDataSetChanged();
    }

    @Override
    Slide getSlide(int position) {
        if (slides == null) return null;

        return (Slide) slides.get(position);
    }

    @Override
    String getTagPrefix() {
        return "CLIPVIEW AT: ";
    }

    @Override
    int getSlideCount() {
        return (slides == null) ? 0 : slides.size();
    }
}

/*
 * Turns a list of slides into ViewPager pages. Each page is a new PlayerSlideView that is given
 * the shared listener, filled from the subclass's getSlide and tagged with getTagPrefix plus its
 * position, so an activity can find it with findViewWithTag. destroyItem clears the listener
 * before removing the view, so a discarded page no longer calls back into the activity.
 */
package net.zenvilia.mobile.ui.player;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import net.zenvilia.mobile.models.Slide;

public abstract class BasePagerAdapter extends PagerAdapter {

    private final PlayerSlideView$Listener listener;

    public BasePagerAdapter(PlayerSlideView$Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return getSlideCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PlayerSlideView slide = new PlayerSlideView(container.getContext());
        slide.setListener(listener);
        // instantiateItem returns the view itself as the page key, which is why isViewFromObject
        // can compare with equals and destroyItem can cast the key back to PlayerSlideView.
        Object view = bindSlide(slide, position);
        container.addView(slide);

        // Setup the tag, so the activity can find the corresponding view in the pager
        slide.setTag(getTagPrefix() + Integer.toString(position));
        return view;
    }

    private Object bindSlide(PlayerSlideView slide, int position) {
        Slide model = getSlide(position);
        // A null model leaves the page empty instead of failing, so a page can be laid out before
        // its data arrives.
        if (model != null) slide.loadSlide(model);
        return slide;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        PlayerSlideView slide = (PlayerSlideView) o;
        slide.setListener(null);
        container.removeView(slide);
    }

    abstract String getTagPrefix();

    abstract Slide getSlide(int position);

    abstract int getSlideCount();
}

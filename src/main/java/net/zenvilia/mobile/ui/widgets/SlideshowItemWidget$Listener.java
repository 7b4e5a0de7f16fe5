/*
 * Callbacks a SlideshowItemWidget uses to report taps, page changes and pager swipes.
 */
package net.zenvilia.mobile.ui.widgets;

public interface SlideshowItemWidget$Listener {
    public void onSlideshowTapped(SlideshowItemWidget widget);
    public void onPageChanged(int position, SlideshowItemWidget widget);
    public void onPagerOpened(SlideshowItemWidget widget);
}

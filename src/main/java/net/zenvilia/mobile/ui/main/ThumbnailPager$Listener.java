/*
 * Callbacks from a ThumbnailPager: one for a swipe, and one for a tap that receives the pager.
 */
package net.zenvilia.mobile.ui.main;

public interface ThumbnailPager$Listener {
    void onSwiped();
    void onTapped(ThumbnailPager pager);
}

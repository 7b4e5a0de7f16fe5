/*
 * Per-item listener created on each bind of a slideshow list item, holding the list position of
 * that bind. A tap forwards the slideshow, that position and the widget's current page to the
 * adapter's click listener. A page change is recorded in the adapter's pagerPositions and
 * pagerHistory maps.
 */
package net.zenvilia.mobile.ui.main;

import java.util.ArrayList;

import net.zenvilia.mobile.ui.widgets.SlideshowItemWidget;
import net.zenvilia.mobile.ui.widgets.SlideshowItemWidget$Listener;

import timber.log.Timber;

class SlideshowAdapter$1
        implements SlideshowItemWidget$Listener {
    final SlideshowAdapter adapter;
    final int position;

    SlideshowAdapter$1(SlideshowAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onPagerOpened(SlideshowItemWidget widget) {
    }

    @Override
    public void onSlideshowTapped(SlideshowItemWidget widget) {
        if (this.adapter.slideshowClickListener != null) {
            this.adapter.slideshowClickListener.onSlideshowClicked(widget.getSlideshow(), this.position, widget.getPagerPosition());
        }
    }

    @Override
    public void onPageChanged(int page, SlideshowItemWidget widget) {
        Timber.d("Saving pager position " + page + " for item at position " + this.position);
        // Keyed by list position, so a later bind at the same position reopens this page.
        this.adapter.pagerPositions.put(Integer.valueOf(this.position), Integer.valueOf(page));
        String slideshowId = String.valueOf(widget.getSlideshow().getId());
        ArrayList pages = (ArrayList) this.adapter.pagerHistory.get(slideshowId);
        if ((!this.adapter.pagerHistory.containsKey(slideshowId))) {
            pages = new ArrayList();
        }
        // Pages are stored one-based as strings, and repeats are kept: going to page 2 and then
        // back to page 0 of slideshow 42 appends "3" and then "1" under "42".
        pages.add(String.valueOf(page + 1));
        this.adapter.pagerHistory.put(slideshowId, pages);
    }
}

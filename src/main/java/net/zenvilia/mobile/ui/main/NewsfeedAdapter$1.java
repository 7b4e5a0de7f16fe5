/*
 * Listener created for each bind of a slideshow row. It stores the row's pager page and opened
 * state in the adapter's maps under the row key. It also appends each viewed page number to the
 * slide impressions, so the state survives row recycling and can be saved by the fragment.
 */
package net.zenvilia.mobile.ui.main;

import java.util.ArrayList;

import net.zenvilia.mobile.ui.widgets.SlideshowItemWidget;
import net.zenvilia.mobile.ui.widgets.SlideshowItemWidget$Listener;

import timber.log.Timber;

class NewsfeedAdapter$1 implements SlideshowItemWidget$Listener {
    final NewsfeedAdapter adapter;
    final String key;
    final int position;

    NewsfeedAdapter$1(NewsfeedAdapter adapter, int position, String key) {
        this.adapter = adapter;
        this.position = position;
        this.key = key;
    }

    @Override
    public void onSlideshowTapped(SlideshowItemWidget view) {
        if (this.adapter.slideshowClickListener != null) {
            this.adapter.slideshowClickListener.onSlideshowClick(view.getSlideshow(), this.position, view.getPagerPosition());
        }
    }

    @Override
    public void onPageChanged(int pagerIndex, SlideshowItemWidget view) {
        // save status of item
        Timber.d("Saving pager position " + pagerIndex + " for item at pager position " + this.key);
        this.adapter.pagerPositions.put(this.key, pagerIndex);
        // tracking slide impressions
        String slideshowId = String.valueOf(view.getSlideshow().getId());
        // get returns null for a slideshow not yet tracked, so a new list replaces it below; the
        // put afterwards stores the list in either case.
        ArrayList<String> slides = (ArrayList) this.adapter.slideImpressions.get(slideshowId);
        if (!this.adapter.slideImpressions.containsKey(slideshowId)) {
            slides = new ArrayList();
        }
        // Page numbers are stored 1-based as strings, so pagerIndex 0 is recorded as "1";
        // returning to a page adds another entry.
        slides.add(String.valueOf(pagerIndex + 1));
        this.adapter.slideImpressions.put(slideshowId, slides);
    }

    @Override
    public void onPagerOpened(SlideshowItemWidget view) {
        Timber.d("Saving swiped state for pager position key " + this.key);
        // Only true is stored here; a key absent from the map reads as not opened in getView.
        this.adapter.swipedStates.put(this.key, true);
    }
}

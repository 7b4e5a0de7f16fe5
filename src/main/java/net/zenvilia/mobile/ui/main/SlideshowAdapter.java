/*
 * List adapter of slideshow items that also records what the user saw. viewedIds gains each
 * slideshow id, as a string, the first time its item is bound. pagerPositions holds the last page
 * for each list position, and pagerHistory collects page visits for each slideshow id. The
 * per-item listener writes both pager maps, and getView reads pagerPositions back on rebind. The
 * getters and setters pass these collections by reference so a host can save and restore them, and
 * the clear methods empty them in place.
 */
package net.zenvilia.mobile.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.ui.widgets.SlideshowItemWidget;

public class SlideshowAdapter
        extends BaseAdapter {
    SlideshowAdapter$OnSlideshowClickListener slideshowClickListener;
    SlideshowAdapter$OnProfileClickListener profileClickListener;
    /**
     * Keys are list positions, not slideshow ids, so setSlideshows leaves saved pages attached to
     * positions.
     */
    HashMap pagerPositions = new HashMap();
    private List slideshows;
    private ArrayList viewedIds = new ArrayList();
    HashMap pagerHistory = new HashMap();

    @Override
    public Object getItem(int position) {
        return getSlideshow(position);
    }

    public void setSlideshows(List slideshows) {
        this.slideshows = slideshows;
        notifyDataSetChanged();
    }

    public void setPagerPositions(HashMap pagerPositions) {
        this.pagerPositions = pagerPositions;
    }

    public HashMap getPagerPositions() {
        return this.pagerPositions;
    }

    public ArrayList getViewedIds() {
        return this.viewedIds;
    }

    public void setViewedIds(ArrayList viewedIds) {
        this.viewedIds = viewedIds;
    }

    public void clearViewedIds() {
        this.viewedIds.clear();
    }

    public HashMap getPagerHistory() {
        return this.pagerHistory;
    }

    public void setPagerHistory(HashMap pagerHistory) {
        this.pagerHistory = pagerHistory;
    }

    public void clearPagerHistory() {
        this.pagerHistory.clear();
    }

    public void setOnSlideshowClickListener(SlideshowAdapter$OnSlideshowClickListener listener) {
        this.slideshowClickListener = listener;
    }

    public void setOnProfileClickListener(SlideshowAdapter$OnProfileClickListener listener) {
        this.profileClickListener = listener;
    }

    @Override
    public int getCount() {
        // Returns 0 before setSlideshows is called, so getSlideshow is only reached once a list
        // exists.
        return this.slideshows == null ?  0 :  this.slideshows.size();
    }

    public Slideshow getSlideshow(int position) {
        // The position must be below getCount.
        return (Slideshow) this.slideshows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getSlideshow(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlideshowItemWidget widget;
        if (convertView == null) {
            widget = new SlideshowItemWidget(parent.getContext());
        } else {
            widget = (SlideshowItemWidget) convertView;
        }
        Slideshow slideshow = getSlideshow(position);
        String slideshowId = String.valueOf(slideshow.getId());
        // The contains check keeps each id once; this is a linear scan of the list.
        if (!this.viewedIds.contains(slideshowId)) {
            this.viewedIds.add(slideshowId);
        }
        // A new listener on each bind carries the current position, so taps and page changes on a
        // recycled widget report the right item.
        widget.setListener(new SlideshowAdapter$1(this, position));
        // Reopens the saved page for this position, or page 0 when none was saved.
        widget.bind(slideshow, this.pagerPositions.containsKey(Integer.valueOf(position)) ?  ((Integer) this.pagerPositions.get(Integer.valueOf(position))).intValue() :  0);
        widget.setOnMetadataLeftClickListener(new SlideshowAdapter$2(this));
        return widget;
    }

}

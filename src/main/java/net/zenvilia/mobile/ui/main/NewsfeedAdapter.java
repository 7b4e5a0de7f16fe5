/*
 * List adapter that binds newsfeed events to recycled NewsfeedEventWidget rows and keeps per-row
 * UI state that outlives recycling. getView restores each row's pager page and opened flag from
 * maps keyed by slideshow id, event type and user id. It also installs listeners that write back
 * into those maps and forward clicks to the fragment, and records each bound slideshow as an
 * impression. The fragment saves, restores, sends and clears these collections through the getters
 * and setters.
 */
package net.zenvilia.mobile.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zenvilia.mobile.models.NewsfeedEvent;
import net.zenvilia.mobile.ui.widgets.NewsfeedEventWidget;
import net.zenvilia.mobile.ui.widgets.SlideshowItemWidget;

public class NewsfeedAdapter extends BaseAdapter {

    private List events;
    /**
     * Ids of slideshows bound at least once, each held once; getView adds to it.
     */
    private ArrayList slideshowImpressions;
    /**
     * Slideshow id to its list of 1-based page numbers shown, appended on every page change by the
     * row listener.
     */
    HashMap slideImpressions;
    /**
     * Row key to last pager page. The row listeners and getView read this field on each use, so a
     * map swapped in by the setter applies to later binds and callbacks.
     */
    HashMap pagerPositions = new HashMap();
    /**
     * Row key to whether that row's pager has been opened.
     */
    HashMap swipedStates = new HashMap();
    private boolean largeScreen;
    NewsfeedAdapter$OnSlideshowClickListener slideshowClickListener;
    NewsfeedAdapter$OnProfileClickListener profileClickListener;

    @Override
    public Object getItem(int i) {
        return getEvent(i);
    }

    public NewsfeedAdapter(boolean landscapeMode) {
        this.largeScreen = landscapeMode;
        slideshowImpressions = new ArrayList<String>();
        slideImpressions = new HashMap<String, ArrayList<String>>();
    }

    public void setEvents(List events) {
        this.events = events;
        notifyDataSetChanged();
    }

    public void setPagerPositions(HashMap positions) {
        pagerPositions = positions;
    }

    public HashMap getPagerPositions() {
        return pagerPositions;
    }

    public void setSwipedStates(HashMap swipedStates) {
        this.swipedStates = swipedStates;
    }

    public HashMap getSwipedStates() {
        return swipedStates;
    }

    public ArrayList getSlideshowImpressions() {
        return slideshowImpressions;
    }

    public void setSlideshowImpressions(ArrayList impressions) {
        this.slideshowImpressions = impressions;
    }
    public void clearSlideshowImpressions() {
        slideshowImpressions.clear();
    }
    public HashMap getSlideImpressions() {
        return slideImpressions;
    }

    public void setSlideImpressions(HashMap impressions) {
        this.slideImpressions = impressions;
    }
    public void clearSlideImpressions() {
        slideImpressions.clear();
    }

    public void setOnSlideshowClickListener(NewsfeedAdapter$OnSlideshowClickListener listener) {
        this.slideshowClickListener = listener;
    }

    public void setOnProfileClickListener(NewsfeedAdapter$OnProfileClickListener listener) {
        this.profileClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list, as after a loader reset or a failed load, counts as empty.
        return events == null ? 0 : events.size();
    }

    public NewsfeedEvent getEvent(int i) {
        // Expects events to be set and i to be in range; nothing is checked here.
        return (NewsfeedEvent) events.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id derives from the event's hashCode, so equal events give equal ids.
        return getEvent(i).hashCode();
    }

    @Override
    public View getView(final int position, final View contentView, ViewGroup viewGroup) {
        NewsfeedEventWidget view;
        // Reuses the recycled row when one is given; the cast expects every recycled row here to
        // be a NewsfeedEventWidget.
        if (contentView == null) {
            view = new NewsfeedEventWidget(viewGroup.getContext());
        } else {
            view = (NewsfeedEventWidget)contentView;
        }

        SlideshowItemWidget slideshowItem = view.getSlideshowItem();
        // The key built below ties saved state to the event rather than its list position. For
        // example, slideshow 42 and user 7 give "42:<type>:7", so the state follows the event
        // across reloads, and events sharing all three parts share state.
        final NewsfeedEvent event = getEvent(position);
        // key for position in slideshow pager
        final String key = event.getSlideshow().getId() + ":" + event.getType() + ":" + event.getUserId();

        // set up slideshow listener
        view.getSlideshowItem().setListener(new NewsfeedAdapter$1(this, position, key));

        // load the event with the pager initial scrolling position
        int pagerPosition;
        boolean pagerOpened;
        if (pagerPositions.containsKey(key)) {
            // Values must be Integer here and Boolean below, as the row listener stores them or
            // the bundle restores them; the casts unbox them.
            pagerPosition = (int) pagerPositions.get(key);
        } else {
            pagerPosition = 0;
        }
        if (swipedStates.containsKey(key)) {
            pagerOpened = (boolean) swipedStates.get(key);
        } else {
            pagerOpened = false;
        }
        // A row never seen before starts at page 0 and not opened.
        view.bindEvent(event, pagerPosition, pagerOpened, largeScreen);

        // tracking a shown slideshow
        String slideshowId = String.valueOf(event.getSlideshow().getId());
        // Fresh listeners on every bind replace those left by the row's previous event, so clicks
        // report this event.
        slideshowItem.setHeaderClickListener(new NewsfeedAdapter$2(this, event));
        slideshowItem.setOnMetadataLeftClickListener(new NewsfeedAdapter$3(this));
        // contains keeps each slideshow id once, however often its row is rebound.
        if (!slideshowImpressions.contains(slideshowId)) {
            slideshowImpressions.add(slideshowId);
        }
        return view;
    }
}

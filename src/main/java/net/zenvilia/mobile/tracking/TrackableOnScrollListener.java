package net.zenvilia.mobile.tracking;

import android.widget.AbsListView;

/**
 * To track scrolling we should only track if position % positionConstant == 0 and different than last Position. <br/>
 * e.g: <br/>
 * position=15  and constant=5 then 15%5 == 0 so track the page and last position == 15 <br/>
 * position=18  and constant=5 then 18%5 == 2 so don't track the page and last position == 15  <br/>
 * position=20  and constant=5 then 20%5 == 0 so track the page and last position == 20<br/>
 * position=20  and constant=5 then 20%5 == 0 so don't track the page last position == 20  <br/>
 * position=25  and constant=5 then 25%5 == 0 so track the page last position == 25
 */

public abstract class TrackableOnScrollListener implements AbsListView.OnScrollListener {

    /**
     * Starts at 0, so position 0 never fires on first display. It fires only after another
     * multiple has been recorded and the list scrolls back.
     */
    protected int lastPosition;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //Override here if you need this.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The interval is read on every call, so rotating a tablet switches it between 5 and 3
        // mid-list. Staying on the same multiple does not resend.
        if (firstVisibleItem % LITrackingClient.getInstance().getTrackingInterval() == 0 &&
                firstVisibleItem != lastPosition) {
            lastPosition = firstVisibleItem;
            LITrackingClient.sendPageView(getPageName());
        }
    }

    public abstract String getPageName();
}

package net.zenvilia.mobile.tracking;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * To track scrolling we should only track if position % positionConstant == 0 and different than last Position.
 * e.g:
 * position=15  and constant=5 then 15%5 == 0 so track the page and last position == 15
 * position=18  and constant=5 then 18%5 == 2 so don't track the page and last position == 15
 * position=20  and constant=5 then 20%5 == 0 so track the page and last position == 20
 * position=20  and constant=5 then 20%5 == 0 so don't track the page last position == 20
 * position=25  and constant=5 then 25%5 == 0 so track the page last position == 25
 *
 */

public abstract class TrackableRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Starts at 0, so position 0 does not fire until another multiple has been recorded first.
     */
    protected int lastPosition;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Requires a LinearLayoutManager or a subclass of it. An empty list returns -1, and -1
        // modulo 3 or 5 is -1, so no page view is sent.
        final int currentFirstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (currentFirstVisible % LITrackingClient.getInstance().getTrackingInterval() == 0 &&
                currentFirstVisible != lastPosition) {
            lastPosition = currentFirstVisible;
            LITrackingClient.sendPageView(getPageName());
        }
    }

    public abstract String getPageName();
}

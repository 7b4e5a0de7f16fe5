/*
 * Header click handler for one bound row: it passes the event's user id to onLikesClick, and does
 * nothing while no profile listener is set.
 */
package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.models.NewsfeedEvent;
import net.zenvilia.mobile.ui.widgets.SlideshowItemWidget$OnHeaderClickListener;

class NewsfeedAdapter$2 implements SlideshowItemWidget$OnHeaderClickListener {
    final NewsfeedAdapter adapter;
    final NewsfeedEvent event;

    NewsfeedAdapter$2(NewsfeedAdapter adapter, NewsfeedEvent newsfeedEvent) {
        this.adapter = adapter;
        this.event = newsfeedEvent;
    }

    @Override
    public void onHeaderClicked() {
        if (this.adapter.profileClickListener != null) {
            this.adapter.profileClickListener.onLikesClick(this.event.getUserId());
        }
    }
}

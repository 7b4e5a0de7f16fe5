/*
 * Scroll listener for the tooltip header. It updates the tooltip's alpha on each scroll. Once the
 * list rests and the tooltip pref no longer allows showing, it detaches itself, removes the header
 * and selects the first row after the headers.
 */
package net.zenvilia.mobile.ui.main;

import android.widget.AbsListView;
import android.widget.ListView;

import net.zenvilia.mobile.ui.widgets.TooltipWidget;

class NewsfeedFragment$7 implements AbsListView.OnScrollListener {
    final NewsfeedFragment fragment;
    final ListView listView;
    final TooltipWidget tooltip;

    NewsfeedFragment$7(NewsfeedFragment fragment, ListView listView, TooltipWidget tooltipWidget) {
        this.fragment = fragment;
        this.listView = listView;
        this.tooltip = tooltipWidget;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The header is removed only once scrolling has stopped and the tooltip should no longer
        // show.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !TooltipWidget.shouldShow(this.fragment.getActivity(), "pref_show_tooltip_newsfeed")) {
            // Nulling the fragment's reference first stops the forwarding listener from calling
            // this one again once its header is gone.
            this.fragment.scrollListener = null;
            this.listView.removeHeaderView(this.tooltip);
            // Moves the selection to the first real row so the list does not keep pointing at the
            // removed header.
            this.listView.setSelectionAfterHeaderView();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.tooltip.updateAlpha();
    }
}

/*
 * List scroll listener that keeps the base class's tracking under the page name "newsfeed". It
 * also forwards both scroll callbacks to whatever header listener the fragment currently holds, so
 * the tooltip can fade and either header can remove itself.
 */
package net.zenvilia.mobile.ui.main;

import android.widget.AbsListView;

import net.zenvilia.mobile.tracking.TrackableOnScrollListener;

class NewsfeedFragment$5 extends TrackableOnScrollListener {
    final NewsfeedFragment fragment;

    NewsfeedFragment$5(NewsfeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String getPageName() {
        return "newsfeed";
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // scrollListener is null unless the tooltip or the invite is shown, and it is cleared once
        // that header is removed.
        if (this.fragment.scrollListener != null) {
            this.fragment.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // super runs first, so tracking sees every scroll whether or not a header listener is set.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (this.fragment.scrollListener != null) {
            this.fragment.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

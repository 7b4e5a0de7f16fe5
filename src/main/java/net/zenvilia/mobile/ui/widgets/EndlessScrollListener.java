/*
 * Scroll listener for an AbsListView that calls onLoadMore when the last visible item comes within
 * visibleThreshold items of the end. A loading flag stops repeat calls until the subclass reports
 * the load done through onLoadingFinished.
 */
package net.zenvilia.mobile.ui.widgets;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    // How many items is left in the list before loading more
    private final int visibleThreshold;

    /**
     * Starts true, so nothing loads until onLoadingFinished is first called.
     */
    private boolean loading;

    public EndlessScrollListener() {
        this(5);
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
        loading = true;
    }

    public void onLoadingFinished() {
        loading = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // With threshold 5, 50 items and 10 visible, the load fires once firstVisibleItem reaches
        // 35, because 40 <= 40.
        if (!loading && (totalItemCount - visibleItemCount)<=(firstVisibleItem + visibleThreshold)) {
            onLoadMore(totalItemCount);
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do nothing
    }

    public abstract void onLoadMore(int totalItemsCount);
}

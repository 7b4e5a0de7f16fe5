/*
 * Pull-to-refresh handler. The layout already shows its spinner for the gesture, so this only asks
 * the fragment to start a newsfeed sync.
 */
package net.zenvilia.mobile.ui.main;

import android.support.v4.widget.SwipeRefreshLayout;

class NewsfeedFragment$2 implements SwipeRefreshLayout.OnRefreshListener {
    final NewsfeedFragment fragment;

    NewsfeedFragment$2(NewsfeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.requestSync();
    }
}

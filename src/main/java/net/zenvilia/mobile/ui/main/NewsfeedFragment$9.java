/*
 * Scroll listener for the invite header, with its fields assigned after construction. Once the
 * list rests and the invite should no longer show, it clears the fragment's reference to itself,
 * removes the header and selects the first row after the headers.
 */
package net.zenvilia.mobile.ui.main;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

import net.zenvilia.mobile.ui.widgets.InviteWidget;

class NewsfeedFragment$9 implements AbsListView.OnScrollListener {
    NewsfeedFragment fragment;
    InviteWidget inviteWidget;
    ListView listView;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Activity activity = fragment.getActivity();
        // Removal is skipped while the fragment has no activity or the activity is finishing,
        // since shouldShowInvite is given that activity.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && activity != null && !activity.isFinishing() && !InviteWidget.shouldShowInvite(activity)) {
            fragment.scrollListener = null;
            listView.removeHeaderView(inviteWidget);
            listView.setSelectionAfterHeaderView();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

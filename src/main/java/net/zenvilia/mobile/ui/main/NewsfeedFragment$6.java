/*
 * Click handler for the empty view: it turns the spinner on by hand, since no swipe started it,
 * then requests a newsfeed sync.
 */
package net.zenvilia.mobile.ui.main;

import android.view.View;

class NewsfeedFragment$6 implements View.OnClickListener {
    final NewsfeedFragment fragment;

    NewsfeedFragment$6(NewsfeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.swipeRefresh.setRefreshing(true);
        this.fragment.requestSync();
    }
}

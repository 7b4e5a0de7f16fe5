/*
 * Keeps the tab widget in step with the swiped page and calls onVisible on that page's fragment.
 * The call is skipped when getFragmentAt finds no fragment created for the position yet.
 */
package net.zenvilia.mobile.ui.main;

import android.support.v4.view.ViewPager;

import timber.log.Timber;

class MainActivity$1 extends ViewPager.SimpleOnPageChangeListener {
    final MainActivity activity;

    MainActivity$1(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        Timber.d("New pager page selected: " + position);
        activity.tabList.setSelectedTab(position);

        TrackableFragment frag = activity.getFragmentAt(position);
        if (frag != null) {
            frag.onVisible();
        }
    }
}

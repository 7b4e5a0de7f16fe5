/*
 * On a tab click, moves the pager to that page, whose page-change listener then highlights the
 * tab, and closes any open search.
 */
package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.ui.widgets.TabListWidget$OnTabClickListener;

import timber.log.Timber;

class MainActivity$2 implements TabListWidget$OnTabClickListener {
    final MainActivity activity;

    MainActivity$2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabClicked(int position) {
        Timber.d("Clicked on tab: " + position);
        activity.viewPager.setCurrentItem(position);
        activity.collapseSearch();
    }
}

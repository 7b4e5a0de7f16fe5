/*
 * Supplies one fragment per MainTab to the main ViewPager. Every fragment receives the same
 * arguments Bundle object.
 */
package net.zenvilia.mobile.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainFragmentsAdapter extends FragmentPagerAdapter {

    private final Bundle arguments;

    public MainFragmentsAdapter(FragmentManager fm, Bundle arguments) {
        super(fm);

        // A null bundle from getBundleExtra becomes an empty one, so setArguments never receives
        // null.
        if (arguments == null) {
            arguments = new Bundle();
        }
        this.arguments = arguments;
    }

    @Override
    public Fragment getItem(int position) {
        // fromIndex throws if position matches no tab; getCount keeps positions in range.
        MainTab tab = MainTab.fromIndex(position);
        Fragment fragment = tab.createFragment();
        fragment.setArguments(this.arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return MainTab.values().length;
    }

}

/*
 * Lists the three main tabs, each with a pager index and a title resource. The index links a tab
 * to its pager page and to the fragment created for it.
 */
package net.zenvilia.mobile.ui.main;

import android.support.v4.app.Fragment;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.ui.profile.ProfileFragment;

public enum MainTab {
    NEWSFEED(0, R.string.tab_name_newsfeed),
    EXPLORE(1, R.string.tab_name_explore),
    PROFILE(2, R.string.tab_name_profile);

    private final int index;
    private final int titleResId;

    private MainTab(int index, int titleResId) {
        this.index = index;
        this.titleResId = titleResId;
    }

    public int getIndex() {
        return index;
    }

    public Fragment createFragment() {
        // Chooses by index, not by constant: 0 gives the newsfeed fragment, 1 the explore
        // fragment, and any other index the profile fragment.
        return index == 0 ? new NewsfeedFragment() : index == 1 ? new ExploreFragment() : new ProfileFragment();
    }

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public String toString() {
        // Returns the index as text, for example "1" for EXPLORE, rather than the constant name.
        return String.valueOf(index);
    }

    public static MainTab fromIndex(int index) {
        for (MainTab tab : MainTab.values()) {
            if (tab.getIndex() == index) {
                return tab;
            }
        }
        // Reached only for indexes outside 0 to 2.
        throw new IllegalArgumentException("No MainTab for index " + index);
    }

}

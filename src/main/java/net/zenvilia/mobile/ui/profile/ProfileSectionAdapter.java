/*
 * Builds the three profile tabs as list fragments for one user. The pager takes the tab count from
 * getCount and calls getItem for each position. The position constants pick the subclass, and each
 * one gets the constructor's user id.
 */
package net.zenvilia.mobile.ui.profile;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ProfileSectionAdapter extends FragmentPagerAdapter {

    /**
     * Must match the number of position constants below, since getCount reports it and getItem
     * handles only those positions.
     */
    public static final int NUM_FRAGMENTS = 3;

    public static final int INDEX_SAVED = 0;

    public static final int INDEX_UPLOADS = 1;

    public static final int INDEX_LIKES = 2;

    private int mUserId;

    public ProfileSectionAdapter(FragmentManager fm, int userId) {
        super(fm);
        mUserId = userId;
    }

    @Override
    public int getCount() {
        return NUM_FRAGMENTS;
    }

    @Override
    public ProfileSlideshowListFragment getItem(int i) {
        ProfileSlideshowListFragment fragment = null;
        switch (i) {
            case INDEX_SAVED:
                fragment = SavedSlideshowListFragment.newInstance(mUserId);
                break;
            case INDEX_UPLOADS:
                fragment = UploadsSlideshowListFragment.newInstance(mUserId);
                break;
            case INDEX_LIKES:
                fragment = LikesSlideshowListFragment.newInstance(mUserId);
                break;
        }
        return fragment;
    }

}

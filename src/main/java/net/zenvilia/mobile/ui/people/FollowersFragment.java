/*
 * Lists the followers of one user. newInstance packs the user id and name into the fragment
 * arguments, and the overrides hand the UserListFragment base its loader, its title and
 * empty-message strings and its tracking name.
 */
package net.zenvilia.mobile.ui.people;

import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.loaders.FollowersLoaderFactory;

public class FollowersFragment extends UserListFragment {

    public static FollowersFragment newInstance(int userId, String userName) {
        Bundle arguments = new Bundle();
        arguments.putInt("user_id", userId);
        arguments.putString("user_name", userName);

        FollowersFragment fragment = new FollowersFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected AsyncTaskLoader createLoader(Bundle args) {
        // The arguments bundle received here goes to the followers loader factory, which builds
        // the loader from it.
        return FollowersLoaderFactory.createLoader(getActivity(), args);
    }

    @Override
    protected int getOwnTitleResId() {
        return R.string.actionbar_title_your_followers;
    }

    @Override
    protected int getOtherTitleResId() {
        return R.string.actionbar_title_followers;
    }

    @Override
    protected int getEmptyMessageResId() {
        return R.string.empty_followers_text;
    }

    @Override
    protected String getTrackingName() {
        return "followers";
    }
}

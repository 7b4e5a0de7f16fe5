/*
 * Lists the users that one user follows. newInstance packs the user id and name into the fragment
 * arguments, and the overrides hand the UserListFragment base its loader, its title and
 * empty-message strings and its tracking name.
 */
package net.zenvilia.mobile.ui.people;

import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.loaders.FollowingLoaderFactory;

public class FollowingFragment extends UserListFragment {

    public static FollowingFragment newInstance(int userId, String userName) {
        Bundle arguments = new Bundle();
        arguments.putInt("user_id", userId);
        arguments.putString("user_name", userName);

        FollowingFragment fragment = new FollowingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected AsyncTaskLoader createLoader(Bundle args) {
        // The arguments bundle received here goes to the following loader factory, which builds
        // the loader from it.
        return FollowingLoaderFactory.createLoader(getActivity(), args);
    }

    @Override
    protected int getOwnTitleResId() {
        return R.string.actionbar_title_you_folllowing;
    }

    @Override
    protected int getOtherTitleResId() {
        return R.string.actionbar_title_following;
    }

    @Override
    protected int getEmptyMessageResId() {
        return R.string.empty_following_text;
    }

    @Override
    protected String getTrackingName() {
        return "following";
    }
}

/*
 * Liked slideshows on a profile, built on the shared profile slideshow list. It supplies the likes
 * loader, the LIKES sync type and the "myliked" page key, and picks an empty layout by whether the
 * profile belongs to the app user.
 */
package net.zenvilia.mobile.ui.profile;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.loaders.LikesLoaderFactory;
import net.zenvilia.mobile.providers.SyncAdapter;

public class LikesSlideshowListFragment extends ProfileSlideshowListFragment {

    public static ProfileSlideshowListFragment newInstance(int userId) {
        ProfileSlideshowListFragment fragment = new LikesSlideshowListFragment();
        Bundle args = new Bundle();
        // The base class reads the user id under this "user_id" key.
        args.putInt("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getEmptyLayout() {
        return mIsAppUser ? R.layout.app_user_likes_empty : R.layout.any_user_likes_empty;
    }

    @Override
    protected SyncAdapter.SyncType getSyncType() {
        return SyncAdapter.SyncType.LIKES;
    }

    @Override
    protected String getPageKey() {
        return "myliked";
    }

    @Override
    protected Loader<Cursor> getLoader(Bundle arguments) {
        return LikesLoaderFactory.create(getActivity(), arguments);
    }
}

/*
 * Uploads tab of the profile pager: supplies an uploads loader, the UPLOADS sync type, its empty
 * layout and its page key to the list fragment. Create it through newInstance so the user id
 * argument exists when onCreate reads it.
 */
package net.zenvilia.mobile.ui.profile;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.loaders.UploadsLoaderFactory;
import net.zenvilia.mobile.providers.SyncAdapter;

public class UploadsSlideshowListFragment extends ProfileSlideshowListFragment {

    public static ProfileSlideshowListFragment newInstance(int userId) {
        ProfileSlideshowListFragment fragment = new UploadsSlideshowListFragment();
        Bundle args = new Bundle();
        args.putInt(ProfileSlideshowListFragment.ARG_KEY_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getEmptyLayout() {
        return R.layout.any_user_uploads_empty;
    }

    @Override
    protected SyncAdapter.SyncType getSyncType() {
        return SyncAdapter.SyncType.UPLOADS;
    }

    @Override
    protected String getPageKey() {
        return "myuploaded";
    }

    @Override
    protected Loader<Cursor> getLoader(Bundle args) {
        // Builds the loader from the bundle given to initLoader or restartLoader, so both the
        // first load's bundle built by LikesLoaderFactory and the retry's getArguments reach it.
        return UploadsLoaderFactory.create(getActivity(), args);
    }
}

/*
 * Saved-slideshows tab of the profile pager: supplies the saves loader, the SAVES sync type, its
 * empty layout and its page key to the list fragment. Create it through newInstance so onCreate
 * finds the user id argument. The loader itself is built from the activity alone, ignoring both
 * the args bundle and that id.
 */
package net.zenvilia.mobile.ui.profile;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.loaders.AppUserSavesLoader;
import net.zenvilia.mobile.providers.SyncAdapter;

public class SavedSlideshowListFragment extends ProfileSlideshowListFragment {

    public static ProfileSlideshowListFragment newInstance(int userId) {
        ProfileSlideshowListFragment fragment = new SavedSlideshowListFragment();
        Bundle args = new Bundle();
        args.putInt(ProfileSlideshowListFragment.ARG_KEY_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getEmptyLayout() {
        return R.layout.saved_empty;
    }

    @Override
    protected String getPageKey() {
        return "mysaved";
    }

    @Override
    protected SyncAdapter.SyncType getSyncType() {
        return SyncAdapter.SyncType.SAVES;
    }

    @Override
    protected Loader<Cursor> getLoader(Bundle args) {
        return AppUserSavesLoader.create(getActivity());
    }

}

/*
 * Loads the users the app user follows from the local followings content URI through the provider
 * helper, which builds the LoadResult itself.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import net.zenvilia.mobile.providers.SlideshareProvider;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

public class AppUserFollowingLoader extends BaseLoader {

    public static AppUserFollowingLoader create(Context context) {
        return new AppUserFollowingLoader(context);
    }

    private AppUserFollowingLoader(Context context) {
        super(context, "slideshare_android_loader_app_user_following");
    }

    @Override
    public Object loadInBackground() {
        return loadFollowing();
    }

    /**
     * With onContentChanged emptied, a non-null list is only reloaded after the loader is reset
     * and its cache cleared.
     */
    public LoadResult loadFollowing() {
        return SlideshareProviderHelper.loadUsers(SlideshareProvider.followingsUri);
    }

    // Content changes do not trigger a reload.
    @Override
    public void onContentChanged() {
    }
}

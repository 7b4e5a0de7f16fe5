/*
 * Loads the app user's followers from the local followers content URI through the provider helper,
 * which builds the LoadResult; content changes keep the default loader behaviour here.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import net.zenvilia.mobile.providers.SlideshareProvider;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

public class AppUserFollowersLoader extends BaseLoader {

    public static AppUserFollowersLoader create(Context context) {
        return new AppUserFollowersLoader(context);
    }

    private AppUserFollowersLoader(Context context) {
        super(context, "slideshare_android_loader_app_user_followers");
    }

    @Override
    public Object loadInBackground() {
        return loadFollowers();
    }

    public LoadResult loadFollowers() {
        return SlideshareProviderHelper.loadUsers(SlideshareProvider.followersUri);
    }
}

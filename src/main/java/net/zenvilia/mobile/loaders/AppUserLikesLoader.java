/*
 * Reads the app user's liked slides from the local provider helper, with no network call, and
 * returns that list directly as the loader result; instances come from create.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import java.util.List;

import net.zenvilia.mobile.providers.SlideshareProviderHelper;

/**
 * Gets the slideshows that the current (app recognized) user has liked.
 */
public class AppUserLikesLoader extends BaseLoader {

    public static AppUserLikesLoader create(Context context) {
        return new AppUserLikesLoader(context);
    }

    private AppUserLikesLoader(Context context) {
        super(context, "slideshare_android_loader_app_user_likes");
    }

    @Override
    public Object loadInBackground() {
        return loadLikes();
    }

    public List loadLikes() {
        return SlideshareProviderHelper.getLikedSlides();
    }
}

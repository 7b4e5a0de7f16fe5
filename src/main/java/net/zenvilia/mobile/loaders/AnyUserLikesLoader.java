/*
 * Supplies the slideshows another user has liked to the slideshow base loader, which converts them
 * to slides and turns failures into a null result.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import net.zenvilia.mobile.client.VolleyClient;

import timber.log.Timber;

/**
 * This loader gets all liked slideshows for the user specified.
 */
public class AnyUserLikesLoader extends AnyUserSlideshowsBaseLoader {

    public AnyUserLikesLoader(Context context, int userId) {
        super(context, "slideshare_android_loader_any_user_likes");
        this.userId = userId;
    }

    @Override
    protected List fetchSlideshows() throws InterruptedException, IOException {
        List likes = VolleyClient.getInstance().getUserLikes(userId).getSlideshows();
        // The count is logged before the raw list goes back to the base class for conversion.
        Timber.e("Fetched %s likes for user %s", likes.size(), userId);
        return likes;
    }
}

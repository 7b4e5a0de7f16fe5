/*
 * Supplies another user's uploaded slideshows to the slideshow base loader, which converts them to
 * slides; the userId field is set right after the base constructor runs.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import net.zenvilia.mobile.client.VolleyClient;

import timber.log.Timber;

/**
 * This loader gets all uploaded slideshows for the user specified.
 */
public class AnyUserUploadsLoader extends AnyUserSlideshowsBaseLoader {

    public AnyUserUploadsLoader(Context context, int userId) {
        super(context, "slideshare_android_loader_any_user_uploads");
        this.userId = userId;
    }

    @Override
    protected List fetchSlideshows() throws InterruptedException, IOException {
        List uploads = VolleyClient.getInstance().getUserUploads(userId).getSlideshows();
        // The count is logged before the raw list returns to the base class.
        Timber.e("Fetched %s uploads for user %s", uploads.size(), userId);
        return uploads;
    }
}

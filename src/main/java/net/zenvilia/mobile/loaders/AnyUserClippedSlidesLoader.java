/*
 * Fetches the slides clipped to one clipboard over the network and wraps them in a LoadResult;
 * instances come from the static create method, which keeps the clipboard ID final.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import java.util.List;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.response.ClippedSlidesResponse;

import timber.log.Timber;

public class AnyUserClippedSlidesLoader extends BaseLoader {

    final int clipboardId;

    public static AnyUserClippedSlidesLoader create(Context context, int clipboardId) {
        return new AnyUserClippedSlidesLoader(context, clipboardId);
    }

    private AnyUserClippedSlidesLoader(Context context, int clipboardId) {
        super(context, "slideshare_android_loader_any_user_clipped_slides");
        this.clipboardId = clipboardId;
    }

    @Override
    public Object loadInBackground() {
        return loadClippedSlides();
    }

    public LoadResult loadClippedSlides() {
        ClippedSlidesResponse response;
        try {
            response = VolleyClient.getInstance().getClippedSlides(clipboardId);
        } catch (ApiException | InterruptedException e) {
            Timber.e(e, "exception fetching clips for clipboard: %s", clipboardId);
            response = null;
        }
        // On a failed request the result is still a LoadResult, wrapping a null list, so this
        // method never returns plain null, unlike the clipboards loader.
        List slides = response == null ? null : response.getSlides();
        return new LoadResult(slides);
    }
}

/*
 * Reads the slides of one of the app user's clipboards from the local provider helper and wraps
 * the list in a LoadResult; instances come from the static create method.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import java.util.List;

import net.zenvilia.mobile.providers.SlideshareProviderHelper;

public class AppUserClippedSlidesLoader extends BaseLoader {

    final int clipboardId;

    public static AppUserClippedSlidesLoader create(Context context, int clipboardId) {
        return new AppUserClippedSlidesLoader(context, clipboardId);
    }

    private AppUserClippedSlidesLoader(Context context, int clipboardId) {
        super(context, "slideshare_android_loader_app_user_clipped_slides");
        this.clipboardId = clipboardId;
    }

    @Override
    public Object loadInBackground() {
        return loadClippedSlides();
    }

    public LoadResult loadClippedSlides() {
        // Whatever the helper returns, including null, is wrapped unchanged.
        List clippedSlides = SlideshareProviderHelper.getSlidesOfClipboard(clipboardId);
        return new LoadResult(clippedSlides);
    }
}

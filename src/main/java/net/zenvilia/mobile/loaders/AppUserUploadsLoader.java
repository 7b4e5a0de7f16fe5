/*
 * Returns the app user's uploaded slides from the local provider helper, with no network request,
 * as the loader result; the private constructor forces use of create.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import java.util.List;

import net.zenvilia.mobile.providers.SlideshareProviderHelper;

/**
 * Loads the uploads for the current (app recognized) user.
 */
public class AppUserUploadsLoader extends BaseLoader {

    public static AppUserUploadsLoader create(Context context) {
        return new AppUserUploadsLoader(context);
    }

    private AppUserUploadsLoader(Context context) {
        super(context, "slideshare_android_loader_app_user_uploads");
    }

    @Override
    public Object loadInBackground() {
        return loadUploads();
    }

    public List loadUploads() {
        return SlideshareProviderHelper.getSlidesOfCurrentUser();
    }
}

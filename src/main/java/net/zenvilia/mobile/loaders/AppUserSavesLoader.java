/*
 * Returns the slides the provider helper reports as available offline, read locally with no
 * network call; the list is the loader result and instances come from create.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import java.util.List;

import net.zenvilia.mobile.providers.SlideshareProviderHelper;

public class AppUserSavesLoader extends BaseLoader {

    public static AppUserSavesLoader create(Context context) {
        return new AppUserSavesLoader(context);
    }

    private AppUserSavesLoader(Context context) {
        super(context, "slideshare_android_loader_app_user_saves");
    }

    @Override
    public Object loadInBackground() {
        return loadSaves();
    }

    public List loadSaves() {
        return SlideshareProviderHelper.getSlidesAvailableOffline();
    }
}

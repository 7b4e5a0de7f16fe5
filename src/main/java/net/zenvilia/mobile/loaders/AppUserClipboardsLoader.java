/*
 * Reads the app user's clipboards from the local provider helper rather than the network and
 * returns them as a map; instances come only from the static create method.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import java.util.Map;

import net.zenvilia.mobile.providers.SlideshareProviderHelper;

public class AppUserClipboardsLoader extends BaseLoader {

    public static AppUserClipboardsLoader create(Context context) {
        return new AppUserClipboardsLoader(context);
    }

    private AppUserClipboardsLoader(Context context) {
        super(context, "slideshare_android_loader_app_user_clipboards");
    }

    @Override
    public Object loadInBackground() {
        return loadClipboards();
    }

    public Map loadClipboards() {
        return SlideshareProviderHelper.getClipboards();
    }
}

/*
 * Picks a clipboards loader from a flag bundle: with the sync flag set it fetches the app user's
 * clipboards over the network by the stored user ID, otherwise it reads them locally.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import net.zenvilia.mobile.utils.SharedPrefUtils;

public class AppUserClipboardsSyncFactory {

    private AppUserClipboardsSyncFactory() {}

    public static Bundle createSyncBundle(boolean modifyDatabase) {
        Bundle args = new Bundle();
        args.putBoolean("sync_clipboard_data", modifyDatabase);
        return args;
    }

    public static AsyncTaskLoader createLoader(Context context, Bundle args) {
        // A bundle without the flag gets the local loader.
        boolean syncClipboardData = args.getBoolean("sync_clipboard_data", false);
        if(syncClipboardData){
            return AnyUserClipboardsLoader.create(context, SharedPrefUtils.getUserId());
        } else {
            return AppUserClipboardsLoader.create(context);
        }
    }
}

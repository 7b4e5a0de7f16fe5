package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import net.zenvilia.mobile.utils.SharedPrefUtils;

/**
 * Provides loaders for retrieving clipboards. Will return an Any-User specific loader
 * (makes network requests) or an App-User specific loader (loads locally)
 * based on the user ID in the passed in bundle.
 */
public class ClipboardsLoaderFactory {

    private ClipboardsLoaderFactory() {}

    public static AsyncTaskLoader createLoader(Context context, Bundle args) {
        int userId = args.getInt("user_ss_id", -1);
        // Only the current user's id picks the local loader. Any other id, including the -1
        // default, goes to the network.
        if(userId == SharedPrefUtils.getUserId()) {
            return AppUserClipboardsLoader.create(context);
        } else {
            return AnyUserClipboardsLoader.create(context, userId);
        }
    }
}

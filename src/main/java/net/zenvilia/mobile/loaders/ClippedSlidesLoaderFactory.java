package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Provides loaders for retrieving clipped slides. Will return an Any-User specific loader
 * (makes network requests) or an App-User specific loader (loads locally)
 * based on the current-user flag in the passed in bundle.
 */
public class ClippedSlidesLoaderFactory {

    /**
     * Builds the bundle that createLoader reads, so the keys here must match it.
     */
    public static Bundle createBundle(int clipboardId, boolean isCurrentUser) {
        Bundle args = new Bundle();
        args.putInt("clipboard_id", clipboardId);
        args.putBoolean("is_current_user", isCurrentUser);
        return args;
    }

    private ClippedSlidesLoaderFactory() {}

    public static AsyncTaskLoader createLoader(Context context, Bundle args) {
        int clipboardId = args.getInt("clipboard_id", -1);
        // A missing flag means the network loader is used. A missing clipboard_id arrives as -1.
        if(args.getBoolean("is_current_user", false)) {
            return AppUserClippedSlidesLoader.create(context, clipboardId);
        } else {
            return AnyUserClippedSlidesLoader.create(context, clipboardId);
        }
    }
}

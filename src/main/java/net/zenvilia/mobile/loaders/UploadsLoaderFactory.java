/*
 * Picks the uploads loader: the signed-in user's own when the bundle's "user_ss_id" equals the
 * stored id, otherwise any user's.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import net.zenvilia.mobile.utils.SharedPrefUtils;

public class UploadsLoaderFactory {
    private UploadsLoaderFactory() {
    }

    public static AsyncTaskLoader createLoader(Context context, Bundle args) {
        // A missing key reads as -1, which selects the app-user loader if the stored id is also
        // -1.
        int ssIdArgument = args.getInt("user_ss_id", -1);
        int appUserSsId = SharedPrefUtils.getUserId();

        if (ssIdArgument == appUserSsId ) {
            return AppUserUploadsLoader.create(context);
        } else {
            // The id is passed directly rather than as a bundle copy.
            return new AnyUserUploadsLoader(context, ssIdArgument);
        }
    }

}

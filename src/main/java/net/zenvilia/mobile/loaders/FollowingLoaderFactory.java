/*
 * Builds the following loader for a bundle, choosing the signed-in user's loader when the
 * "user_id" matches the stored id.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

public class FollowingLoaderFactory extends FollowersFollowingLoaderFactory {
    private FollowingLoaderFactory() {
    }

    public static AsyncTaskLoader createLoader(Context context, Bundle args) {
        if (isAppUserRequest(args)) {
            return AppUserFollowingLoader.create(context);
        } else {
            // The inherited copy renames "user_id" to "INTENT_PARAM_USER_ID" for the other-user
            // loader; the app-user branch takes no arguments.
            Bundle mappedBundle = copyArguments(args);
            return AnyUserFollowingLoader.create(context, mappedBundle);
        }
    }
}

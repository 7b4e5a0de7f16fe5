/*
 * Builds the followers loader for a bundle. When the bundle's "user_id" equals the id from
 * SharedPrefUtils, the signed-in user's own loader is used; otherwise a bundle copy goes to the
 * loader for any user.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

public class FollowersLoaderFactory extends FollowersFollowingLoaderFactory {

    private FollowersLoaderFactory() {
    }

    public static AsyncTaskLoader createLoader(Context context, Bundle args) {
        if (isAppUserRequest(args)) {
            return AppUserFollowersLoader.create(context);
        } else {
            // The copy moves the id from "user_id" to "INTENT_PARAM_USER_ID" and keeps the three
            // paging values, -1 where absent.
            Bundle mappedBundle = FollowersLoaderFactory.copyArguments(args);
            return AnyUserFollowersLoader.create(context, mappedBundle);
        }
    }

}

package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import net.zenvilia.mobile.utils.SharedPrefUtils;

public class LikesLoaderFactory {
    /**
     * A bundle containing static arguments which are required as the key in activities
     * as well as for instantiating a loader
     *
     * @param ssId the user ssId to fetch the likes for
     * @return An argument bundle for create loader
     */
    public static Bundle createArguments(int ssId) {
        // The key must match what createLoader reads.
        Bundle arguments = new Bundle();
        arguments.putInt("user_ss_id", ssId);
        return arguments;
    }

    private LikesLoaderFactory() {
    }

    public static AsyncTaskLoader createLoader(Context context, Bundle args) {
        // A missing id reads as -1 and is then compared like any other id, so args must not be
        // null.
        int ssIdArgument = args.getInt("user_ss_id", -1);
        int appUserSsId = SharedPrefUtils.getUserId();

        // A match selects the app user's own likes loader; any other id, including -1, goes to the
        // general loader.
        if (ssIdArgument == appUserSsId) {
            return AppUserLikesLoader.create(context);
        } else {
            return new AnyUserLikesLoader(context, ssIdArgument);
        }
    }
}

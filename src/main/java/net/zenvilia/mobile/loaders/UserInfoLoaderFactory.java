package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;

import net.zenvilia.mobile.utils.SharedPrefUtils;

public class UserInfoLoaderFactory {

    /**
     * A bundle containing static arguments which are required as the key in activities
     * as well as for instantiating a loader
     *
     * @param ssId the user ssId to fetch the info for
     * @return An argument bundle for create loader
     */
    public static Bundle createArguments(int ssId) {
        Bundle arguments = new Bundle();
        // The key must match what createLoader reads.
        arguments.putInt("user_ss_id", ssId);
        return arguments;
    }

    private UserInfoLoaderFactory() {}

    public static BaseLoader createLoader(Context context, Bundle args) {
        // A missing id reads as -1 and is compared like any other id.
        int ssIdArgument = args.getInt("user_ss_id", -1);
        int appUserSsId = SharedPrefUtils.getUserId();

        // The signed-in user's info takes its own loader, which takes no id; other users get a
        // loader built with the requested id.
        if (ssIdArgument == appUserSsId) {
            return new AppUserInfoLoader(context);
        } else {
            return new AnyUserInfoLoader(context, ssIdArgument);
        }
    }

}

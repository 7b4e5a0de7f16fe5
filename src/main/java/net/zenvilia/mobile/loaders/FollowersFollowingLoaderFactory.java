package net.zenvilia.mobile.loaders;

import android.os.Bundle;
import android.support.annotation.NonNull;

import net.zenvilia.mobile.utils.SharedPrefUtils;

public class FollowersFollowingLoaderFactory {

    /**
     * A bundle containing static arguments which are required as the key in activities
     * as well as for instantiating a loader
     *
     * @param userId The ssUserId of the user we are fetching the followers for
     * @return An argument bundle for create loader
     */
    public static Bundle createArguments(int userId, int itemsPerPage, int maximumItems, int startPage) {
        // Keys written here must match the ones copyArguments and isAppUserRequest read back,
        // since the bundle also serves as the activity-side key.
        Bundle arguments = new Bundle();
        arguments.putInt("user_id", userId);
        arguments.putInt("items_per_page", itemsPerPage);
        arguments.putInt("max_items", maximumItems);
        arguments.putInt("start_page", startPage);
        return arguments;
    }

    public static Bundle copyArguments(@NonNull Bundle bundle) {
        Bundle arguments = new Bundle();
        // Absent keys read as -1, so a partial bundle still copies without throwing.
        int userId = bundle.getInt("user_id", -1);
        int scId = bundle.getInt("items_per_page", -1);
        int maxItems = bundle.getInt("max_items", -1);
        int startPage = bundle.getInt("start_page", -1);
        arguments.putInt("INTENT_PARAM_USER_ID", userId);
        arguments.putInt("items_per_page", scId);
        arguments.putInt("max_items", maxItems);
        arguments.putInt("start_page", startPage);
        return arguments;
    }

    /**
     * A null bundle reads as id -1, which is then compared with the stored app user id like any
     * other value.
     */
    public static boolean isAppUserRequest(Bundle args) {
        int requestedId = args != null ? args.getInt("user_id", -1) : -1;
        int userId = SharedPrefUtils.getUserId();
        return requestedId == userId;
    }

}

/*
 * Builds a paged loader for another user's followers from Bundle arguments; the base class pages
 * through results and marks follow states, while fetchUsers supplies each page from the Volley
 * client's followers endpoint.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.models.User;

import org.json.JSONException;

import timber.log.Timber;

/**
 * Loads the followers for a user that's not the existing/recognized user.
 */
public class AnyUserFollowersLoader extends AnyUserBaseLoader {

    /**
     * Throws IllegalArgumentException when the bundle is null or has no user ID, since -1 marks a
     * missing value; page size defaults to 20 items, while absent max_items and start_page stay
     * -1.
     */
    public static AnyUserFollowersLoader create(Context context, Bundle args) {
        if (args == null) throw new IllegalArgumentException("You must specify a user ID.");

        int userId = args.getInt("INTENT_PARAM_USER_ID", -1);
        int itemPerPage = args.getInt("items_per_page", 20);
        int maxItems = args.getInt("max_items", -1);
        int startPage = args.getInt("start_page", -1);

        if (userId == -1) throw new IllegalArgumentException("You must specify a user ID.");
        // The max_items value is handed on as the maximum total page count.
        return new AnyUserFollowersLoader(context, userId, itemPerPage, maxItems, startPage);
    }

    private AnyUserFollowersLoader(Context context, int userId, int itemsPerPage,
                                   int maxTotalPages, int startPage) {
        super(context, itemsPerPage, maxTotalPages, startPage);
        this.userId = userId;
    }

    @Override
    protected List<User> fetchUsers(int offset, int limit)
            throws InterruptedException, JSONException, IOException {
        Timber.e("Starting fetching followers for user %d. Offset: %d limit: %d",
                userId, offset, limit);
        return VolleyClient.getInstance().getFollowers(userId, offset, limit).getFollowers();
    }
}

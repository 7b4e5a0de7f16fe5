/*
 * Builds a paged loader for the users another user follows; the base class drives paging and marks
 * follow states, while fetchUsers returns one page from the Volley client's following endpoint.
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
 * Gets the users that the given user is following and determines whether the current (app recognized) user
 * is following them and whether they follow the current user.
 */
public class AnyUserFollowingLoader extends AnyUserBaseLoader {

    /**
     * A null bundle or a missing user ID (read as -1) raises IllegalArgumentException; every other
     * missing argument, including the page size, defaults to -1 and is passed to the paging base
     * unchanged.
     */
    public static AnyUserFollowingLoader create(Context context, Bundle args) {
        if (args == null) throw new IllegalArgumentException("You must specify a user ID.");
        int userId = args.getInt("INTENT_PARAM_USER_ID", -1);
        int itemsPerPage = args.getInt("items_per_page", -1);
        // The max_items key is read as the maximum total page count.
        int maxTotalPages = args.getInt("max_items", -1);
        int startPage = args.getInt("start_page", -1);

        if (userId == -1) throw new IllegalArgumentException("You must specify a user ID.");
        return new AnyUserFollowingLoader(context, userId, itemsPerPage, maxTotalPages, startPage);
    }

    private AnyUserFollowingLoader(Context context, int userId, int pageSize, int maxTotalPages,
                                   int startPage) {
        super(context, pageSize, maxTotalPages, startPage);
        this.userId = userId;
    }

    @Override
    protected List<User> fetchUsers(int offset, int limit)
            throws InterruptedException, JSONException, IOException {
        Timber.e("Starting fetching following for user %d. Offset: %d limit: %d",
                userId, offset, limit);
        return VolleyClient.getInstance().getFollowing(userId, offset, limit).getFollowing();
    }
}

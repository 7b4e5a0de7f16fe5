package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.providers.SlideshareProvider;

import org.json.JSONException;

import timber.log.Timber;

/**
 * Gets any users followers / following while syncing local follow status with the users returned.
 */
public abstract class AnyUserBaseLoader extends PaginatedLoader<LoadResult<List<User>>> {

    /**
     * Set by subclass constructors after super(). Here it is read only for logging, and the loop
     * in fetchUsersWithState shadows it.
     */
    protected int userId;

    protected AnyUserBaseLoader(Context context, int pageSize, int maxTotalPages, int startPage) {
        super(context, pageSize, maxTotalPages, startPage);
    }

    @Override
    protected LoadResult<List<User>> combineResults(@Nullable LoadResult<List<User>> before, LoadResult<List<User>> after) {
        return mergeResults(before, after);
    }

    /**
     * Abstract template method for fetching users
     *
     * @param offset Offset to request from
     * @param limit  Number of items to return
     * @return List of users
     */
    protected abstract List<User> fetchUsers(int offset, int limit)
            throws InterruptedException, JSONException, IOException;

    @Override
    public LoadResult<List<User>> fetchPage(int pageNum, int pageSize, int limit, int offset) {
        return fetchUsersWithState(pageNum, pageSize, limit, offset);
    }

    /**
     * Merges the two users lists using the logic described below
     *
     * @param before the users previously loaded. Can be null.
     * @param after  this is the users resulting from the API call in a page form
     * @return if there was an error calling API to get after users, return before,
     * else if there was no "before", return "after", else, concatenate any valid results from before
     * and "after"
     */
    protected LoadResult<List<User>> mergeResults(@Nullable LoadResult<List<User>> before, LoadResult<List<User>> after) {
        // With no earlier result, the new page is returned as is, whether or not it succeeded.
        if (before != null) {
            // A failed page never replaces what was already loaded, so the earlier result is kept.
            if (!after.isSuccess()) {
                after = before;
            } else if (before.isSuccess()) {
                List<User> mergedUsers = new ArrayList<>(before.getValue());
                mergedUsers.addAll(after.getValue());
                after = new LoadResult<>(mergedUsers);
            }
        }
        return after;
    }

    /**
     * Fetches a page of users from the API and marks which of them the app user is following
     * and which of them follow the app user.
     *
     * @return the list of users with a correct following/follower states, or null on any failure.
     */
    public LoadResult<List<User>> fetchUsersWithState(int pageNum, int pageSize, int limit, int offset) {

        Timber.d("Starting fetching users that user with ID: " + userId + " is following - " + hashCode());

        // Both local follow tables are read once per page, before the network call, so each user
        // check is a lookup.
        SparseIntArray followingIds = getFollowingIds();
        SparseIntArray followerIds = getFollowerIds();

        List<User> users;
        try {
            users = fetchUsers(offset, limit);
            for (User user : users) {
                int userId = user.getId();
                // get returns 0 for a missing key. Because put stores the id as its own value, a
                // user id of 0 would also read as absent.
                boolean isFollowing = followingIds.get(userId) != 0;
                user.setFollowing(isFollowing);
                boolean followsBack = followerIds.get(userId) != 0;
                user.setFollower(followsBack);
            }
        } catch (InterruptedException | JSONException | IOException e) {
            // Any fetch or parse failure gives null, not a failed LoadResult.
            Timber.e(e, e.getMessage());
            return null;
        }

        return new LoadResult<>(users);
    }

    private SparseIntArray getFollowingIds() {
        return queryUserIds(SlideshareProvider.followingsUri);
    }

    private SparseIntArray getFollowerIds() {
        return queryUserIds(SlideshareProvider.followersUri);
    }

    /**
     * Reads the user_id column of every row in the given table.
     */
    private SparseIntArray queryUserIds(Uri contentUri) {
        Cursor c = getContext().getContentResolver().query(contentUri, null, null, null, null);
        SparseIntArray ids = new SparseIntArray(c.getCount());
        try {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("user_id"));
                ids.put(id, id);
            }
        } finally {
            // Closed in finally so a throwing read still releases the cursor.
            c.close();
        }
        return ids;
    }
}

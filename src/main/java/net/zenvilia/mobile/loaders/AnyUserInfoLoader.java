package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.providers.SlideshareProvider;

import timber.log.Timber;

/**
 * Gets the user information for the specified user ID. Also calculates if the current (app recognized)
 * user is following the user that has the specified ID and if that user follows the current user.
 *
 * @see net.zenvilia.mobile.models.User
 * @see net.zenvilia.mobile.models.BaseUser
 */
public class AnyUserInfoLoader extends BaseLoader {

    private int userId;

    public AnyUserInfoLoader(Context context, int userId) {
        super(context, "slideshare_android_loader_any_user_info");
        this.userId = userId;
    }

    @Override
    public Object loadInBackground() {
        return loadUserInfo();
    }

    /**
     * Returns null when the request fails. Follow flags come from the local following and
     * followers tables, not from the API.
     */
    public User loadUserInfo() {
        User user;
        try {
            user = VolleyClient.getInstance().getUser(userId).getUser();
            // Each table is read in full for a single id check.
            user.setFollowing(getFollowingIds().contains(userId));
            user.setFollower(getFollowerIds().contains(userId));
        } catch (IOException | InterruptedException e) {
            Timber.d(e, "Couldn't load user info: " + e.getMessage());
            user = null;
        }
        return user;
    }

    private Set getFollowingIds() {
        return queryUserIds(SlideshareProvider.followingsUri);
    }

    private Set getFollowerIds() {
        return queryUserIds(SlideshareProvider.followersUri);
    }

    /**
     * Collects every user_id in the table into a set, and the cursor is closed even if a read
     * throws.
     */
    private Set queryUserIds(Uri contentUri) {
        Cursor c = getContext().getContentResolver().query(contentUri, null, null, null, null);
        Set ids = new HashSet(c.getCount());
        try {
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndex("user_id"));
                ids.add(id);
            }
        } finally {
            c.close();
        }
        return ids;
    }
}

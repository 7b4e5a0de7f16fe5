/*
 * Rebuilds the local follow relationships. It clears every follow flag, fetches the followers and
 * following lists, builds one row per user with two flags, and writes all rows in one bulk insert.
 */
package net.zenvilia.mobile.providers;

import net.zenvilia.mobile.exceptions.ApiException;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.response.PeopleResponse;

class SyncService$FollowersFollowingSyncRunnable implements SyncService$SyncRunnable {
    @Override
    public void run(Context context, Bundle bundle) throws ApiException, InterruptedException {
        // Clearing first means anyone absent from both lists ends up with no flags. If the fetch
        // then throws, the flags stay cleared until a later sync succeeds.
        SlideshareProviderHelper.clearFollowFlags();

        VolleyClient volleyClient = VolleyClient.getInstance();
        PeopleResponse followedResponse = volleyClient.getFollowersAndFollowing();

        Set<ContentValues> authors = new LinkedHashSet<>();

        // Users present in both lists
        Set<User> users = new HashSet<>(followedResponse.getFollowers());
        // The intersection depends on User equality, which decides who counts as appearing in both
        // lists.
        users.retainAll(followedResponse.getFollowing());

        for (User user : users) {
            // Across the three loops, the first flag is set for users in the following list and
            // the second for users in the followers list. Mutual users get both.
            ContentValues contentValues = User.toContentValues(user, true, true);
            authors.add(contentValues);
        }

        // Mutual users were already added above. Skipping them here keeps their row with both
        // flags set.
        for (User user : followedResponse.getFollowers()) {
            if (!users.contains(user)) {
                ContentValues contentValues = User.toContentValues(user, false, true);
                authors.add(contentValues);
            }
        }

        for (User user : followedResponse.getFollowing()) {
            if (!users.contains(user)) {
                ContentValues contentValues = User.toContentValues(user, true, false);
                authors.add(contentValues);
            }
        }

        App.getContext().getContentResolver().bulkInsert(SlideshareProvider.usersUri,
                authors.toArray(new ContentValues[authors.size()]));
    }
}

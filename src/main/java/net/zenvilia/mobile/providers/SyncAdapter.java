/*
 * Runs the app's background sync. onPerformSync walks the SyncType constants in declaration order
 * and runs each one whose name is set to true in the extras Bundle. Each SyncType holds one
 * SyncRunnable, created by reflection when the enum is initialized. The runnable fetches JSON
 * through the network client and writes rows through the ContentProviderClient or the provider
 * helper. runSync wraps every run with a perf timer, records a last-update timestamp, and posts a
 * SyncFinished event whether the run succeeds or fails. The newsfeed sync also trims stored events
 * to a fixed maximum and deletes slideshow rows that no remaining event references.
 */
package net.zenvilia.mobile.providers;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.linkedin.android.perftimer.PerfTimer;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.events.SyncFinished;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.notifications.NotificationHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Cap on newsfeed events kept after a newsfeed sync. With 100 stored events, deleteOldData
     * removes the 10 with the lowest _id.
     */
    private static final int NEWSFEED_ENTRIES_MAX_NUM = 90;

    /**
     * Each constant binds a runnable class, the preference key for its last successful sync, and a
     * perf timer tag. The constant's name is also the boolean extras key that SyncUtils sets and
     * onPerformSync checks.
     */
    public enum SyncType {
        NEWSFEED(NewsfeedSyncRunnable.class, "last_newsfeed_update", "slideshare_android_sync_newsfeed"),
        FOLLOWED_CATEGORIES(FollowedCategoriesRunnable.class, "last_followed_categories_update", "slideshare_android_sync_followed_categories"),
        FEATURED(FeaturedSyncRunnable.class, "last_featured_update", "slideshare_android_sync_featured"),
        SAVES(SavesSyncRunnable.class, "last_saves_update", "slideshare_android_sync_saves"),
        LIKES(LikesSyncRunnable.class, "last_likes_update", "slideshare_android_sync_likes"),
        UPLOADS(UploadsSyncRunnable.class, "last_uploads_update", "slideshare_android_sync_uploads"),
        FOLLOWERS_FOLLOWING(FollowersFollowingSyncRunnable.class, "last_followers_update", "slideshare_android_sync_followers_following");

        /**
         * There is one instance per type, and it is reused for every sync of that type. The
         * runnables shown keep no fields, so nothing carries over between runs.
         */
        private final SyncRunnable mRunnable;
        private final String mLastUpdateTimestampKey;
        private final String mPerfTag;

        SyncType(Class<? extends SyncRunnable> runnableClass, String lastUpdateTimestampKey, String perfTag) {
            try {
                // newInstance needs an accessible no-arg constructor, which the static nested
                // classes get implicitly. Rethrowing here makes initialization of the whole enum
                // fail, not just this constant.
                mRunnable = runnableClass.newInstance();
            } catch (Exception e) {
                Timber.e(e, "Could not instantiate SyncRunnable: " + e.getMessage());
                throw new IllegalArgumentException(e);
            }
            mLastUpdateTimestampKey = lastUpdateTimestampKey;
            mPerfTag = perfTag;
        }

        /**
         * Catches every exception from the runnable, so a failing type does not stop onPerformSync
         * from running the types after it. The timestamp is written only after run returns
         * normally.
         */
        public void runSync(Context context, ContentProviderClient providerClient, Bundle params) {
            PerfTimer.startTimer(mPerfTag);
            try {
                mRunnable.run(context, providerClient, params);
                Util.updateLastTimestamp(mLastUpdateTimestampKey);
                Timber.d(name() + " sync finished");
                EventBus.getDefault().post(new SyncFinished(this, true));
            } catch (Exception e) {
                Timber.w(e, name() + " sync failed: " + e.getMessage());
                // Mark a first sync that failed with -1 so it is told apart from one that never ran
                if (Util.getLastTimestamp(mLastUpdateTimestampKey) == 0) {
                    // A stored positive timestamp or an earlier -1 is left alone, so this write
                    // happens only while the key still reads 0.
                    PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putLong(mLastUpdateTimestampKey, -1).apply();
                }
                EventBus.getDefault().post(new SyncFinished(this, false));
            }
            // Placed after the try/catch, so the timer stops on both the success path and the
            // failure path.
            PerfTimer.stopTimer(mPerfTag);
        }

        public String getLastUpdateTimestampKey() {
            return mLastUpdateTimestampKey;
        }
    }

    /**
     * Defaults to a single sync at a time for this adapter.
     */
    public SyncAdapter(Context context, boolean autoInitialize) {
        this(context, autoInitialize, false);
    }

    public SyncAdapter(Context context, boolean autoInitialize, boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    /**
     * During each sync, it checks the key named after each sync type as a boolean.
     * Optional extras for each type are provided in the Bundle
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, SyncResult syncResult) {

        // Types run one after another on the sync thread. Every runnable gets the whole extras
        // Bundle, so type-specific options must use distinct keys, such as
        // SYNC_NEWSFEED_LIMIT_EXTRA.
        for (SyncType type : SyncType.values()) {
            if (extras.getBoolean(type.name())) {
                Timber.d(type.name() + " sync started");
                type.runSync(getContext(), provider, extras);
            }
        }
    }

    /**
     * Works in steps. It counts the events, deletes the oldest surplus, and collects the slideshow
     * ids of the deleted events. It drops any id still used by a remaining event, then deletes the
     * rest unless they are kept offline or authored by userId. Example: with 95 events, the 5
     * oldest go. If 2 of their slideshows still appear in newer events, at most 3 slideshow rows
     * are deleted.
     */
    private static void deleteOldData(String userId, ContentProviderClient provider) throws RemoteException {
        final int currentCount = getNewsfeedEntriesCount(provider);
        if (currentCount < NEWSFEED_ENTRIES_MAX_NUM) {
            return;
        }
        int toDelete = currentCount - NEWSFEED_ENTRIES_MAX_NUM;
        Set<Integer> deletedEventsSlideshowIds = deleteOldNewsfeedEvents(provider, toDelete);
        // Must run after the event deletion so the query sees only surviving events. Otherwise the
        // deleted events' own ids would count as in use.
        Set<Integer> idsInUse = getSlideshowIdsInUse(provider);
        deletedEventsSlideshowIds.removeAll(idsInUse);

        // Slideshow rows with available_offline set, or whose author_user_id equals userId, are
        // kept even when no event references them.
        int numDeleted = provider.delete(SlideshareProvider.SLIDESHOWS_CONTENT_URI,
                String.format("%s IN(%s) AND %s=0 AND %s!=%s",
                        "_id",
                        TextUtils.join(", ", deletedEventsSlideshowIds),
                        "available_offline",
                        "author_user_id",
                        userId),
                null);
        Timber.d("Deleted " + numDeleted + " slideshows");
    }

    /**
     * Takes the number events with the smallest _id and deletes them by id. It returns their
     * slideshow ids in that order. The set collapses duplicates, so two events for the same
     * slideshow yield one id.
     */
    private static Set<Integer> deleteOldNewsfeedEvents(ContentProviderClient provider, int number) throws RemoteException {
        Timber.d("Deleting " + number + " newsfeed entries");
        Set<Integer> deletedEventsSlideshowIds = new LinkedHashSet<>();
        Set<Integer> newsfeedEventIds = new LinkedHashSet<>();

        Cursor cursor = provider.query(SlideshareProvider.NEWSFEED_CONTENT_URI,
                new String[] { "newsfeed_events._id",
                        "newsfeed_events.slideshow_id"
                },
                null, null, String.format(Locale.US, "%s ASC LIMIT %d", "newsfeed_events._id", number));
        try {
            while (cursor.moveToNext()) {
                deletedEventsSlideshowIds.add(cursor.getInt(cursor.getColumnIndex("slideshow_id")));
                newsfeedEventIds.add(cursor.getInt(cursor.getColumnIndex("_id")));
            }
        } finally {
            cursor.close();
        }
        int numDeleted = provider.delete(SlideshareProvider.NEWSFEED_CONTENT_URI,
                String.format("%s IN(%s)", "_id", TextUtils.join(", ", newsfeedEventIds)),
                null);
        Timber.d("Successfully deleted " + numDeleted + " newsfeed events");
        return deletedEventsSlideshowIds;
    }

    /**
     * Collects the slideshow id of every newsfeed event still stored, used to protect those
     * slideshows from deletion.
     */
    private static Set<Integer> getSlideshowIdsInUse(ContentProviderClient provider) throws RemoteException {
        Set<Integer> ids = new LinkedHashSet<>();
        Cursor cursor = provider.query(SlideshareProvider.NEWSFEED_CONTENT_URI,
                new String[] { "newsfeed_events.slideshow_id" }, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(cursor.getColumnIndex("slideshow_id")));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * Counts with a count(*) projection and reads the single result column. A cursor with no rows
     * is treated as a count of 0.
     */
    private static int getNewsfeedEntriesCount(ContentProviderClient provider) throws RemoteException {
        Cursor countCursor = provider.query(SlideshareProvider.NEWSFEED_CONTENT_URI, new String[] { "count(*) AS count" },
                null, null, null);
        try {
            if (!countCursor.moveToFirst()) {
                return 0;
            }
            return countCursor.getInt(0);
        } finally {
            countCursor.close();
        }
    }

    /**
     * The response's results object maps remote category ids, as string keys, to arrays of
     * slideshows. Each key is parsed and mapped to a local category id. Each array is read from
     * its last element to its first. Invalid rows are logged and skipped. All rows are gathered
     * first and written in one bulk insert with the featured mapping. A non-numeric key throws
     * NumberFormatException, which ends this sync in runSync.
     */
    private static void insertFeaturedSlideshares(JSONObject response, ContentProviderClient provider) throws JSONException {
        Timber.d("Inserting featured slideshows");
        final JSONObject result = response.getJSONObject("results");
        Iterator<String> keysIterator = result.keys();
        Set<ContentValues> slideshows = new LinkedHashSet<>();
        Set<ContentValues> slides = new LinkedHashSet<>();

        while (keysIterator.hasNext()) {
            String featuredCategoryRemoteId = keysIterator.next();
            int categoryId = Category.fromRemoteId(Integer.parseInt(featuredCategoryRemoteId)).mId;
            final JSONArray slideshowsArray = result.getJSONArray(featuredCategoryRemoteId);
            for (int i = slideshowsArray.length() - 1; i >= 0; i--) {
                final JSONObject slideshowJSON = slideshowsArray.getJSONObject(i);
                final Slideshow slideshow = Slideshow.fromJson(slideshowJSON);
                final ContentValues contentValues = slideshow.makeValuesForInsert();
                if (SlideshareProviderHelper.areSlideshowValuesValid(contentValues)) {
                    // category_id is added only after validation, so the validity check sees just
                    // the slideshow's own values.
                    contentValues.put("category_id", categoryId);
                    slideshows.add(contentValues);
                    slides.addAll(slideshow.makeSlidesValuesForInsert());
                } else {
                    Timber.e("Invalid inserting to DB: %s", contentValues);
                }
            }
        }
        SlideshareProviderHelper.bulkInsertSlideshowstoDb(SlideshareProvider.FEATURED_MAPPING_BULK_INSERTION, slideshows, slides, provider);
    }

    /**
     * Maps each element's id through Category.fromRemoteId and inserts it through the helper. Only
     * inserts that do not return -1 are counted. Any exception for one element is logged and
     * skipped, so the remaining categories are still tried.
     */
    private static int insertFollowedCategories(JSONArray categories) {
        Timber.d("Inserting followed categories");
        int numInserted = 0;

        for (int i = 0; i < categories.length(); i++) {
            try {
                int categoryId = categories.getJSONObject(i).getInt("id");
                Category category = Category.fromRemoteId(categoryId);
                if (SlideshareProviderHelper.insertFollowCategory(category) != -1) {
                    numInserted++;
                }
            } catch (Exception e) {
                Timber.w(e, "Failed to insert the category at index " + i);
            }
        }

        return numInserted;
    }

    /**
     * Starts an offline download for each listed slideshow that is not already available offline;
     * nothing is written through the provider here. A malformed element is logged and skipped.
     */
    private static void downloadSlideshows(JSONArray slideshows) throws JSONException {
        Timber.d("Inserting uploads");
        for (int i = 0; i < slideshows.length(); i++) {
            try {
                final JSONObject json = slideshows.getJSONObject(i);
                final int slideshowId = json.getInt("id");
                if (!SlideshareProviderHelper.isSlideshowAvailableOffline(slideshowId)) {
                    Slideshow slideshow = Slideshow.fromJson(json);
                    Util.startSlideshowDownload(App.getContext(), slideshow, false, false);
                }
            } catch (JSONException e) {
                Timber.w(e, "Failed to insert the slideshow at index %d", i);
            }
        }
    }

    /**
     * Reads events from last to first. It skips events that throw or that yield empty
     * ContentValues, then bulk-inserts the collected slideshows and slides. The helper's return
     * value goes back to the caller, which uses it as the count of new events.
     */
    private static int insertNewsfeed(JSONArray events, ContentProviderClient provider) throws JSONException {
        Timber.d("Inserting newsfeed");
        Set<ContentValues> slideshows = new LinkedHashSet<>();
        Set<ContentValues> slides = new LinkedHashSet<>();

        for (int i = events.length() - 1; i >= 0; i--) {
            try {
                final JSONObject event = events.getJSONObject(i);
                final JSONObject slideshowJSON = event.getJSONObject("slideshow");
                final Slideshow slideshow = Slideshow.fromJson(slideshowJSON);
                final ContentValues slideshowEntry = SlideshareProviderHelper.makeSlideshowNewsfeedValuesForInsert(event, slideshow);

                if (slideshowEntry.size() > 0) {
                    slideshows.add(slideshowEntry);
                    slides.addAll(slideshow.makeSlidesValuesForInsert());
                }
            } catch (Exception e) {
                Timber.w(e, "Couldn't add newsfeed event with index " + i);
            }
        }
        return SlideshareProviderHelper.bulkInsertSlideshowstoDb(SlideshareProvider.NEWSFEED_MAPPING_BULK_INSERTION, slideshows, slides, provider);
    }

    /**
     * run may throw anything; runSync catches it and reports the type as failed.
     */
    private interface SyncRunnable {
        void run(Context context, ContentProviderClient providerClient, Bundle params) throws Exception;
    }

    // TODO: simplify SyncRunable classes to remove the duplications
    static class NewsfeedSyncRunnable implements SyncRunnable {
        @Override
        public void run(Context context, ContentProviderClient providerClient, Bundle params) throws Exception {
            // Falls back to 15 events when the caller supplies no limit.
            int limit = params.getInt("SYNC_NEWSFEED_LIMIT_EXTRA", 15);
            final JSONArray response = VolleyClient.getInstance().getNewsfeed(limit).getJSONArray("newsfeed");
            final int newsfeedEventsInserted = insertNewsfeed(response, providerClient);

            // Trimming runs after the insert, so the count includes the new events. The app user's
            // id is passed so their own slideshows survive.
            deleteOldData(Util.getSlideshareUserId(), providerClient);

            // A notification needs three things: notifications enabled, the caller's explicit
            // request through the extra, and at least one inserted event.
            if (Util.areAnyNotificationsEnabled() && params.getBoolean("SYNC_NEWSFEED_TRIGGER_NOTIFICATION") && newsfeedEventsInserted != 0) {
                NotificationHandler.postNewsfeedNotification(context, newsfeedEventsInserted);
            }
        }
    }

    static class FeaturedSyncRunnable implements SyncRunnable {
        @Override
        public void run(Context context, ContentProviderClient providerClient, Bundle params) throws Exception {
            int limit = params.getInt("SYNC_FEATURED_LIMIT_EXTRA", 8);
            // -1 means no category was given; categories then stays null and null is passed to
            // getFeatured.
            int category = params.getInt("SYNC_FEATURED_CATEGORY_ID_EXTRA", -1);
            Integer[] categories = null;
            if (category != -1) {
                categories = new Integer[] { category };
            }
            JSONObject featuredResponse = VolleyClient.getInstance().getFeatured(categories, limit);
            insertFeaturedSlideshares(featuredResponse, providerClient);

        }
    }

    static class LikesSyncRunnable implements SyncRunnable {
        @Override
        public void run(Context context, ContentProviderClient providerClient, Bundle params) throws Exception {
            final JSONArray likesResponse = VolleyClient.getInstance().getLikes().getJSONArray("results");
            SlideshareProviderHelper.insertSlideshows(likesResponse, providerClient);
        }
    }

    static class SavesSyncRunnable implements SyncRunnable {
        @Override
        public void run(Context context, ContentProviderClient providerClient, Bundle params) throws Exception {
            // When no positive last-saves time exists, locally saved slideshows are first posted
            // to the backend one at a time. This happens before the remote saves list is fetched.
            long lastSavesUpdate = Util.getLastSavesUpdate();
            if (lastSavesUpdate <= 0) {
                Timber.d("Saving local saved slideshows to the backend");
                final List<Slideshow> slideshows = App.getInstance().getSlideshowManager().getAppUserSaves();
                if (slideshows != null) {
                    for (Slideshow slideshow : slideshows) {
                        Timber.d("Saving slideshow with ID %s", slideshow);
                        VolleyClient.getInstance().postSave(slideshow.getSlideshowId());
                    }
                }
            }
            // Saved slideshows are queued for offline download rather than inserted here.
            final JSONArray saves = VolleyClient.getInstance().getSaves().getJSONArray("results");
            downloadSlideshows(saves);
        }
    }

    static class UploadsSyncRunnable implements SyncRunnable {
        @Override
        public void run(Context context, ContentProviderClient providerClient, Bundle params) throws Exception {
            final JSONArray uploads = VolleyClient.getInstance().getUploads().getJSONArray("results");
            SlideshareProviderHelper.insertSlideshows(uploads, providerClient);
        }
    }

    static class FollowedCategoriesRunnable implements SyncRunnable {
        @Override
        public void run(Context context, ContentProviderClient providerClient, Bundle params) throws Exception {
            final JSONArray categoriesResponse = VolleyClient.getInstance().getFollowedCategories();
            int numCategoriesInserted = insertFollowedCategories(categoriesResponse);
            Timber.d("Finished syncing followed categories with " + numCategoriesInserted + " categories");
        }
    }

    /**
     * Existing follower and following rows are deleted before the fetch. If the fetch or parsing
     * then throws, the sync ends with those rows gone. The two lists are merged by user id, so a
     * user in both gets one row with both flags. Example: user 7 in followers and following
     * becomes UserHolder(followers JSON, true, true).
     */
    static class FollowersFollowingSyncRunnable implements SyncRunnable {
        @Override
        public void run(Context context, ContentProviderClient providerClient, Bundle params) throws Exception {
            SlideshareProviderHelper.deleteAllFollowersFollowings();
            final JSONObject peopleResponse = VolleyClient.getInstance().getAppUserFollows();
            Map<Integer, UserHolder> users = new HashMap<>();

            final JSONArray followers = peopleResponse.getJSONArray("followers");
            for (int i = 0; i < followers.length(); i++) {
                JSONObject json = followers.getJSONObject(i);
                // Ids arrive as strings and are parsed. A repeated id in followers replaces the
                // earlier holder.
                users.put(Integer.parseInt(json.getString("id")), new UserHolder(json, false, true));
            }

            final JSONArray following = peopleResponse.getJSONArray("following");
            for (int i = 0; i < following.length(); i++) {
                JSONObject json = following.getJSONObject(i);
                int userId = Integer.parseInt(json.getString("id"));
                UserHolder user = users.get(userId);
                if (user == null) {
                    users.put(userId, new UserHolder(json, true, false));
                } else {
                    user.isFollowedByAppUser = true;
                }
            }

            Set<ContentValues> usersContentValues = new LinkedHashSet<>();
            for (Map.Entry<Integer, UserHolder> entry : users.entrySet()) {
                UserHolder userHolder = entry.getValue();
                ContentValues values = User.makeValuesForInsert(userHolder.userObject,
                        userHolder.isFollowedByAppUser,
                        userHolder.isFollowingAppUser);
                usersContentValues.add(values);
            }
            // Writes every merged user in one bulkInsert. HashMap iteration gives no fixed row
            // order.
            providerClient.bulkInsert(SlideshareProvider.USERS_CONTENT_URI, usersContentValues.toArray(new ContentValues[usersContentValues.size()]));
        }
    }

    /**
     * Mutable pairing of a user's JSON with both follow flags, so a later following entry can set
     * the flag on a holder made from followers.
     */
    private static class UserHolder {
        JSONObject userObject;
        boolean isFollowedByAppUser;
        boolean isFollowingAppUser;

        public UserHolder(JSONObject userObject, boolean isFollowedByAppUser, boolean isFollowingAppUser) {
            this.userObject = userObject;
            this.isFollowedByAppUser = isFollowedByAppUser;
            this.isFollowingAppUser = isFollowingAppUser;
        }
    }
}

/*
 * Static helpers that read and write the app's local store of slideshows, slides, newsfeed events,
 * users, followed categories, and clipboards with their clips. Some go through the content
 * resolver or a ContentProviderClient using SlideshareProvider URIs. Others open the DbHelper
 * singleton's SQLiteDatabase directly and run SQL built with String.format. Slideshow writes drop
 * values whose num_slides is not positive and insert slideshow rows before slide rows. Upserts
 * follow a query-then-insert-or-update pattern, and reads turn cursors into model objects, logging
 * and skipping rows that fail to parse.
 */
package net.zenvilia.mobile.providers;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.DbContract$ClipEntry;
import net.zenvilia.mobile.DbHelper;
import net.zenvilia.mobile.SlideshowManager;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.SlideshowTypeNotSupportedException;
import net.zenvilia.mobile.loaders.LoadResult;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.Clip;
import net.zenvilia.mobile.models.Clipboard;
import net.zenvilia.mobile.models.ClipboardDetail;
import net.zenvilia.mobile.models.NewsfeedEvent;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.utils.SharedPrefUtils;
import net.zenvilia.mobile.utils.SnappyDBUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SlideshareProviderHelper {

    /**
     * Returns up to count newsfeed events, newest local row first. The LIMIT rides in the
     * sort-order string, so count 20 yields "_id DESC LIMIT 20". Rows whose slideshow cannot be
     * built, or whose event JSON is invalid, are logged and skipped, so the list can be shorter
     * than count.
     */
    public static List<NewsfeedEvent> getNewsfeedEvents(int count) {
        Cursor cursor = App.getInstance().getContentResolver().query(SlideshareProvider.newsfeedAndSlidesUri, null,
                null, null, String.format(Locale.US, "%s DESC LIMIT %d", "_id", count));

        List<NewsfeedEvent> events = new ArrayList<>();
        SlideshowManager manager = App.getInstance().getSlideshowManager();
        try {
            while (cursor.moveToNext()) {
                Slideshow newsfeedSlideshow = manager.slideshowFromCursor(cursor);
                if (newsfeedSlideshow != null) {
                    try {
                        NewsfeedEvent newsfeedEvent = NewsfeedEvent.fromCursor(cursor, newsfeedSlideshow);
                        events.add(newsfeedEvent);
                    } catch (JSONException je) {
                        Timber.e(je, "Invalid json for newsfeed event: " + je.getMessage());
                    }
                } else {
                    Timber.d("Could not retrieve Slideshow");
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return events;
    }

    /**
     * Builds a featured-mapping row that links a category id to a slideshow's local row id, not to
     * its server ss_id.
     */
    public static ContentValues buildCategoryValues(long featuredSlideshowRowId, int categoryId) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        values.put("slideshow_id", featuredSlideshowRowId);
        return values;
    }

    /**
     * Builds one actor row for a content stream, tied to its parent slideshow by local row id; the
     * values are stored as given.
     */
    public static ContentValues buildActorValues(long parentRowId, String actorId, String actorLogin, String actorName,
                                                 String actorPictureUrl, String type) {
        ContentValues values = new ContentValues();
        values.put("slideshow_id", parentRowId);
        values.put("actor_id", actorId);
        values.put("actor_login", actorLogin);
        values.put("actor_name", actorName);
        values.put("actor_picture_url", actorPictureUrl);
        values.put("content_stream_type", type);
        return values;
    }

    /**
     * Marks a stored slideshow liked at the given time; the like count written is whatever the
     * Slideshow object holds at the call.
     */
    public static void setLiked(Slideshow ss, long likedAt) {
        updateLikeState(ss, 1, likedAt);
    }

    /**
     * Clears the like flag and resets liked_at to 0, which drops the slideshow from
     * getLikedSlides.
     */
    public static void clearLiked(Slideshow ss) {
        updateLikeState(ss, 0, 0);
    }

    /**
     * Inserts directly into the table named by the second argument, bypassing the provider.
     * Returns the new row id, or -1 when SQLite reports a failure.
     */
    public static long insertValues(ContentValues values, String providerColumnsClass) {
        return DbHelper.getInstance().getWritableDatabase().insert(providerColumnsClass, null, values);
    }

    /**
     * Adjusts a clipboard's clips_count by one inside SQL, so the count is never read into Java
     * first. For clipboardId 7 and increment false it runs "UPDATE clipboards SET clips_count =
     * clips_count - 1 WHERE clipboard_id = 7". It runs on the caller's database, so it joins any
     * transaction already open there.
     */
    public static void updateClipsCount(SQLiteDatabase db, int clipboardId, boolean increment) {
        String sign = increment ? "+" : "-";
        String query = String.format(Locale.US, "UPDATE %s SET %s = %s %s 1 WHERE %s = %s",
                "clipboards",
                "clips_count",
                "clips_count",
                sign,
                "clipboard_id",
                clipboardId);
        db.execSQL(query);
    }

    /**
     * Removes every row of the given table whose clip_id matches; the table must have a clip_id
     * column or execSQL throws.
     */
    public static void deleteClip(SQLiteDatabase database, int clipId, String table) {
        String query = String.format(Locale.US, "DELETE FROM %s WHERE %s = %s", table, "clip_id", clipId);
        database.execSQL(query);
    }

    /**
     * Shared by setLiked and clearLiked. It updates rows matched by the server id ss_id through
     * the provider, writing the flag, the timestamp and the Slideshow's current num_likes
     * together.
     */
    private static void updateLikeState(Slideshow ss, int state, long date) {
        ContentValues values = new ContentValues();
        values.put("is_liked", state);
        values.put("liked_at", date);
        values.put("num_likes", ss.getNumLikes());
        App.getContext().getContentResolver().update(
                SlideshareProvider.slideshowsUri,
                values,
                String.format(Locale.US, "%s=?", "ss_id"),
                new String[]{String.valueOf(ss.getId())});
    }

    public static void markAvailableOffline(int slideshowId) {
        setAvailableOffline(slideshowId, 1);
    }

    public static void clearAvailableOffline(int slideshowId) {
        setAvailableOffline(slideshowId, 0);
    }

    /**
     * Writes the offline flag, 1 or 0, on rows matched by server ss_id; if no row matches, nothing
     * changes.
     */
    private static void setAvailableOffline(int slideshowId, int value) {
        ContentValues values = new ContentValues();
        values.put("available_offline", value);
        App.getContext().getContentResolver().update(
                SlideshareProvider.slideshowsUri,
                values,
                String.format(Locale.US, "%s=?", "ss_id"),
                new String[]{String.valueOf(slideshowId)});
    }

    /**
     * True only for a positive num_slides. The values must contain num_slides, since a missing key
     * gives null and unboxing it throws NullPointerException.
     */
    public static boolean hasSlides(ContentValues slideshowValues) {
        return slideshowValues.getAsInteger("num_slides") > 0;
    }

    /**
     * Validates before inserting and returns -1 for a slideshow with no slides. Otherwise it
     * returns the local row id from insertSlideshow, which is also -1 if the provider call failed.
     */
    public static int saveSlideshow(Slideshow slideshow, ContentProviderClient client) {
        ContentValues slideshowValues = slideshow.toContentValues();
        List<ContentValues> slideValues = slideshow.getSlideImages();
        ContentValues[] slideArray = slideValues.toArray(new ContentValues[slideValues.size()]);
        if (!hasSlides(slideshowValues)) {
            Timber.e("Invalid inserting to DB: %s", slideshowValues.toString());
            return -1;
        }
        return insertSlideshow(slideshowValues, client, slideArray);
    }

    /**
     * Starts from the slideshow's own values and adds the event's actor and stream fields only
     * when it has slides. Otherwise the bare slideshow values are returned after a log line.
     */
    public static ContentValues newsfeedEventValues(NewsfeedEvent event) {
        ContentValues values = event.getSlideshow().toContentValues();
        if (hasSlides(values)) {
            values.put("remove_if_duplicate", event.shouldRemoveIfDuplicate() ? 1 : 0);
            values.put("actor_id", event.getActorId());
            values.put("actor_login", event.getActorLogin());
            values.put("actor_name", event.getActorName());

            String actorUrl = event.getActorPictureUrl();
            // A relative path such as "/images/a.png" is made absolute with the client's base URL;
            // other URLs are kept as they are. The actor picture URL must not be null here.
            if (actorUrl.startsWith("/images")){
                actorUrl = VolleyClient.getBaseUrl()+actorUrl;
            }

            values.put("actor_picture_url", actorUrl);
            // Stored as JSON object text with the single key, as NewsfeedEvent.fromCursor reads it.
            values.put("content_stream_type", new JSONObject(
                    Collections.singletonMap(event.getContentStreamType(), true)).toString());

        } else {
            Timber.d("unable to insert slideshow with id %s", values.getAsInteger("ss_id"));
        }
        return values;
    }

    /**
     * Returns, for each offline slideshow, its slide at position 0, joined with the parent's
     * slideshow_type and ordered by ss_id descending.
     */
    public static List<Slide> getSlidesAvailableOffline() {

        String query = String.format(Locale.US, "SELECT %s.*, %s FROM %s JOIN %s ON %s = %s " +
                        "WHERE %s=0 AND %s=1 ORDER BY %s DESC",
                "slides", "slideshow_type",
                "slides",
                "slideshows",
                "slideshow_ss_id", "ss_id",
                "position",
                "available_offline",
                "ss_id");

        return querySlides(query);
    }

    /**
     * Same shape as getSlidesAvailableOffline, but restricted to slideshows whose author_user_id
     * equals the stored user id, which is written straight into the SQL text.
     */
    public static List<Slide> getSlidesOfCurrentUser() {
        String query = String.format(Locale.US, "SELECT %s.*, %s FROM %s JOIN %s ON %s = %s " +
                        "WHERE %s=0 AND %s=%s ORDER BY %s DESC",
                "slides", "slideshow_type",
                "slides",
                "slideshows",
                "slideshow_ss_id", "ss_id",
                "position",
                "author_user_id",
                SharedPrefUtils.getUserId(),
                "ss_id");
        return querySlides(query);
    }

    /**
     * Returns the position-0 slides of liked slideshows, most recently liked first by liked_at.
     */
    public static List<Slide> getLikedSlides() {
        String query = String.format(Locale.US, "SELECT %s.*, %s FROM %s JOIN %s ON %s = %s " +
                        "WHERE %s=0 AND %s=1 ORDER BY %s DESC",
                "slides", "slideshow_type",
                "slides",
                "slideshows",
                "slideshow_ss_id", "ss_id",
                "position",
                "is_liked",
                "liked_at");
        return querySlides(query);
    }

    /**
     * Sorts users by upload count descending, then by name case-insensitively. The LoadResult is
     * built before the finally block closes the cursor.
     */
    public static LoadResult loadUsers(Uri uri) {
        Cursor cursor = App.getContext().getContentResolver().query(uri, null, null, null,
                "num_uploads DESC, name COLLATE NOCASE ASC");
        List<User> users = new ArrayList<>(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                users.add(User.fromCursor(cursor));
            }
            return new LoadResult(users);
        } finally {
            cursor.close();
        }
    }

    /**
     * Keys clipboards by clipboard id in case-insensitive title order. If two rows share an id,
     * the later one replaces the value but the key keeps its first position.
     */
    public static Map<Integer, Clipboard> getClipboards() {
        Cursor cursor = App.getContext().getContentResolver().query(
                SlideshareProvider.clipboardsUri, null, null, null,
                "title COLLATE NOCASE ASC");
        Map<Integer, Clipboard> clipboards = new LinkedHashMap<>(cursor.getCount());

        try {
            while (cursor.moveToNext()) {
                Clipboard clipboard = Clipboard.fromCursor(cursor);
                clipboards.put(clipboard.getClipboardId(), clipboard);
            }
            return clipboards;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs a prebuilt SELECT with no bound arguments. Rows that fail JSON parsing or have an
     * unsupported slideshow type are logged and left out.
     */
    private static List<Slide> querySlides(String query) {
        Cursor cursor = DbHelper.getInstance().getReadableDatabase().rawQuery(query, null);
        List<Slide> slides = new ArrayList<>(cursor.getCount());

        try {
            while (cursor.moveToNext()) {
                try {
                    slides.add(Slide.fromCursor(cursor));
                } catch (JSONException|SlideshowTypeNotSupportedException ex) {
                    Timber.d(ex, "Could not create the slide from the cursor: %s", ex.getMessage());
                }
            }
            return slides;
        } finally {
            cursor.close();
        }
    }

    /**
     * Maps each category to the position-0 slides of its featured slideshows. It reaches them
     * through slideshow_featured.slideshow_id to slideshows._id, then through ss_id to slides.
     * Categories with no rows are absent from the map. The ids are joined into the IN list, so
     * categories [3, 8] give "IN(3, 8)".
     */
    public static HashMap<Category, List<Slide>> getCategorySlides(Iterable<Category> categories, int limit) {
        List<Integer> categoryIds = new ArrayList<>();
        for (Category category : categories) {
            categoryIds.add(category.id);
        }

        String query = String.format(Locale.US,
                "SELECT %s.%s, %s.*, %s FROM %s JOIN %s ON %s.%s = %s.%s " +
                        "JOIN %s ON %s.%s = %s.%s " +
                        "WHERE %s.%s=0 AND %s.%s IN(%s)",
                "slideshow_featured", "category_id",
                "slides",
                "slideshow_type",
                "slideshow_featured",
                "slideshows",
                "slideshow_featured",
                "slideshow_id",
                "slideshows",
                "_id",
                "slides",
                "slideshows",
                "ss_id",
                "slides",
                "slideshow_ss_id",
                "slides",
                "position",
                "slideshow_featured",
                "category_id",
                TextUtils.join(", ", categoryIds));

        Cursor cursor = DbHelper.getInstance()
                .getReadableDatabase()
                .rawQuery(query, new String[0]);

        HashMap<Category, List<Slide>> slidesByCategory = new HashMap<>();

        try {
            while (cursor.moveToNext()) {
                // The category comes from the row's category_id, so grouping follows the stored
                // mapping and not the order of the categories argument.
                Category category = Category.fromId(cursor.getInt(cursor.getColumnIndex("category_id")));
                Slide slide;
                try {
                    slide = Slide.fromCursor(cursor);
                } catch (JSONException | SlideshowTypeNotSupportedException ex) {
                    Timber.d(ex, "Could not create the slide from the cursor: %s", ex.getMessage());
                    continue;
                }

                List<Slide> slides = slidesByCategory.get(category);
                if (slides == null) {
                    slides = new ArrayList<>();
                    slidesByCategory.put(category, slides);
                }

                // Caps each list at limit, in cursor order. With limit 2 and five rows for a
                // category, the first two are kept and the rest are read and dropped. With limit 0
                // the category still appears, mapped to an empty list.
                if (slides.size() < limit) {
                    slides.add(slide);
                }
            }
        } finally {
            cursor.close();
        }
        return slidesByCategory;
    }

    /**
     * Translates a server ss_id to the local _id through the given client. Returns -1 if no row
     * matches or the provider throws RemoteException.
     */
    public static int findSlideshowId(int ssId, ContentProviderClient client) {
        Cursor cursor = null;
        int result = -1;

        try {
            cursor = client.query(
                    SlideshareProvider.slideshowsUri,
                    new String[]{"_id"},
                    String.format("%s = ?", "ss_id"),
                    new String[]{String.valueOf(ssId)},
                    null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } catch (RemoteException re) {
            Timber.e(re, "Error while reaching content provider: " + re.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads the database directly rather than through the provider; a missing row, or any value
     * other than 1, yields false.
     */
    public static boolean isAvailableOffline(int slideshowId) {
        Cursor cursor = DbHelper.getInstance().getReadableDatabase().query(
                "slideshows",
                new String[]{"available_offline"},
                String.format(Locale.US, "%s=?", "ss_id"),
                new String[]{String.valueOf(slideshowId)},
                null, null, null
        );
        try {
            if (cursor.moveToFirst()) {
                int availableOffline = cursor.getInt(cursor.getColumnIndex(
                        "available_offline"));
                return availableOffline == 1;
            }
        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * Starts the background lookup, and the listener gets a Boolean on the main thread.
     * AsyncTask.execute must be called from the main thread.
     */
    public static void loadIsCategoryFollowed(Category category, SlideshareProviderHelper$OnLoadListener listener) {
        new SlideshareProviderHelper$1(category, listener).execute();
    }

    /**
     * Follows a category by inserting its id, and returns the new row id parsed from the last
     * segment of the returned URI.
     */
    public static int insertCategory(Category category) {
        ContentValues values = new ContentValues();
        values.put("category_id", category.id);
        Uri result = App.getInstance().getContentResolver().insert(SlideshareProvider.followingCategoriesUri, values);
        return Integer.valueOf(result.getLastPathSegment());
    }

    /**
     * Unfollows a category and returns how many rows were removed, which is 0 if it was not
     * followed.
     */
    public static int deleteCategory(Category category) {
        ContentValues values = new ContentValues();
        values.put("category_id", category.id);
        int deletedRows = App.getInstance().getContentResolver().delete(SlideshareProvider.followingCategoriesUri,
                String.format("%s = ?", "category_id"),
                new String[]{String.valueOf(category.id)});
        return deletedRows;
    }

    /**
     * Finds a user by user_id. If found, it updates the row through its item URI and returns the
     * existing _id; otherwise it inserts and returns the new id from the URI. For an existing row
     * with _id 12, it updates usersUri/12 and returns 12. A RemoteException yields -1.
     */
    public static int upsertUser(ContentProviderClient client, ContentValues values) {
        Cursor cursor = null;
        int userId = -1;
        try {
            cursor = client.query(SlideshareProvider.usersUri, null,
                    String.format(Locale.US, "%s=?", "user_id"),
                    new String[]{values.getAsString("user_id")},
                    null);
            if (cursor.moveToFirst()) {
                userId = cursor.getInt(cursor.getColumnIndex("_id"));
                Uri userUri = Uri.withAppendedPath(SlideshareProvider.usersUri, String.valueOf(userId));
                client.update(userUri, values, null, null);
            } else {
                Uri userUri = client.insert(SlideshareProvider.usersUri, values);
                userId = Integer.parseInt(userUri.getLastPathSegment());
            }
        } catch (RemoteException re) {
            Timber.e(re, "Error while reaching content provider: " + re.getMessage());
            userId = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userId;
    }

    /**
     * Resets both follow flags on every user row, since no selection is given, and returns the
     * number of rows updated.
     */
    public static int clearFollowFlags() {
        ContentValues values = new ContentValues();
        values.put("is_followed_by_app_user", 0);
        values.put("is_following_app_user", 0);
        return App.getContext().getContentResolver().update(SlideshareProvider.usersUri, values, null, null);
    }

    /**
     * Acquires a provider client only for this upsert and releases it in finally, even when the
     * upsert throws. Returns upsertUser's result.
     */
    public static int saveUser(User user) {
        ContentProviderClient cpc = null;
        try {
            cpc = App.getInstance().getContentResolver().acquireContentProviderClient(SlideshareProvider.usersUri);
            ContentValues displayUserValues = User.toContentValues(user);
            return SlideshareProviderHelper.upsertUser(cpc, displayUserValues);
        } finally {
            if (cpc != null) {
                cpc.release();
            }
        }
    }

    /**
     * Clears only the followed-by-app-user flag for one user_id, leaving is_following_app_user
     * untouched.
     */
    public static int clearFollowedFlag(int userId) {
        ContentResolver resolver = App.getInstance().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("is_followed_by_app_user", 0);
        return resolver.update(SlideshareProvider.usersUri, values,
                String.format(Locale.US, "%s=?", "user_id"),
                new String[]{String.valueOf(userId)});
    }

    /**
     * Collects the valid slideshows and all their slide rows, then inserts both in two bulk calls.
     * The LinkedHashSets keep input order and drop values equal to ones already added. Returns the
     * slideshow insert count.
     */
    public static int saveSlideshows(List<Slideshow> slideshows) {
        Timber.d("Inserting uploads/likes");
        Set<ContentValues> slideshowValues = new LinkedHashSet<>();
        Set<ContentValues> slideValues = new LinkedHashSet<>();
        for (Slideshow slideshow : slideshows) {
            ContentValues values = slideshow.toContentValues();
            if (hasSlides(values)) {
                slideshowValues.add(values);
                slideValues.addAll(slideshow.getSlideImages());
            } else {
                Timber.d("slideshow with id %s is not valid", slideshow.getId());
            }
        }
        return bulkInsertSlideshows(SlideshareProvider.slideshowsUri, slideshowValues, slideValues);
    }

    /**
     * Inserts slideshow rows before slide rows; the slide insert count is not returned.
     */
    public static int bulkInsertSlideshows(Uri slideshowsUri, Set<ContentValues> slideshowValues,
                                            Set<ContentValues> slideValues) {
        ContentResolver resolver = App.getContext().getContentResolver();
        int userCount = resolver.bulkInsert(
                slideshowsUri,
                slideshowValues.toArray(new ContentValues[slideshowValues.size()]));

        resolver.bulkInsert(SlideshareProvider.slidesUri,
                slideValues.toArray(new ContentValues[slideValues.size()]));
        return userCount;
    }

    /**
     * Inserts the slideshow, then its slides, then parses the new slideshow id from the returned
     * URI. The result stays -1 if there are no slides, or if either provider call throws
     * RemoteException, even when the slideshow row was already inserted.
     */
    private static int insertSlideshow(ContentValues slideshowValues, ContentProviderClient client,
                                       ContentValues[] images) {
        int slideshowId = -1;
        Uri uri = null;
        try {
            if (!hasSlides(slideshowValues)) {
                Timber.d("Invalid inserting to DB. %s", slideshowValues.toString());
            } else {
                uri = client.insert(SlideshareProvider.slideshowsUri, slideshowValues);
                client.bulkInsert(SlideshareProvider.slidesUri, images);
                slideshowId = Integer.valueOf(uri.getLastPathSegment());
            }
        } catch (RemoteException e) {
            Timber.e(e, "Error while reaching content provider: %s", e.getMessage());
        }
        return slideshowId;
    }

    /**
     * Flattens the category-to-slideshows map into featured mapping rows, each carrying its
     * category_id, plus all their slide rows. Mappings are bulk-inserted before slides, and
     * slideshows without slides are logged and skipped.
     */
    public static void saveFeaturedSlideshows(Map<String, List<Slideshow>> featuredSlideshows) {
        Timber.d("Inserting featured slideshows");
        Set<ContentValues> featuredValues = new LinkedHashSet<>();
        Set<ContentValues> featuredSlideValues = new LinkedHashSet<>();

        Set<String> keys = featuredSlideshows.keySet();
        for (String categoryId : keys) {
            // Keys are local category ids as decimal strings. A non-numeric key throws
            // NumberFormatException.
            int id = Category.fromId(Integer.parseInt(categoryId)).id;
            List<Slideshow> slideshows = featuredSlideshows.get(categoryId);
            // Walks each list from last to first, so [A, B, C] is queued as C, B, A.
            for (int i = slideshows.size() - 1; i >= 0; i--) {
                Slideshow slideshow = slideshows.get(i);
                ContentValues slideshowValues = slideshow.toContentValues();
                if (hasSlides(slideshowValues)) {
                    // The same slideshow in two categories yields two distinct values because
                    // category_id differs, so the set keeps both.
                    slideshowValues.put("category_id", id);
                    featuredValues.add(slideshowValues);
                    featuredSlideValues.addAll(slideshow.getSlideImages());
                } else {
                    Timber.e("Invalid inserting to DB: %s", slideshowValues);
                }
            }
        }

        App.getContext().getContentResolver().bulkInsert(
                SlideshareProvider.featuredMappingBulkInsertionUri,
                featuredValues.toArray(new ContentValues[featuredValues.size()]));

        App.getContext().getContentResolver().bulkInsert(
                SlideshareProvider.slidesUri,
                featuredSlideValues.toArray(new ContentValues[featuredSlideValues.size()]));
    }

    /**
     * Generic upsert: reads column from the first row matching selection, inserts values if none
     * matched, and otherwise updates every matching row. Returns the found value read as an int,
     * or the new row id, or -1 if the insert failed.
     */
    public static long upsertRow(SQLiteDatabase db, String table, ContentValues values, String column, String selection, String[] selectionArgs) {
        long rowId = -1;
        Cursor cursor = db.query(table, new String[]{column}, selection, selectionArgs, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                rowId = cursor.getInt(cursor.getColumnIndex(column));
            }
        } finally {
            cursor.close();
        }
        if (rowId == -1) {
            rowId = db.insert(table, null, values);
        } else {
            db.update(table, values, selection, selectionArgs);
        }
        return rowId;
    }

    /**
     * Removes all rows of the given table for one clipboard, passing the id as a bound argument.
     */
    public static void deleteClipboardRows(SQLiteDatabase database, String table, int clipboardId) {
        String selection = String.format(Locale.US, "%s=?", "clipboard_id");
        String[] whereArgs = new String[]{String.valueOf(clipboardId)};
        database.delete(table, selection, whereArgs);
    }

    /**
     * Reads a clipboard's slides with the query from buildClipboardSlidesQuery; rows that fail
     * JSON parsing are logged and dropped.
     */
    public static List<Slide> getSlidesOfClipboard(int clipboardId) {
        String query = buildClipboardSlidesQuery(clipboardId);
        Cursor cursor = DbHelper.getInstance().getReadableDatabase().rawQuery(query, null);
        List<Slide> clips = new ArrayList<>(cursor.getCount());

        try {
            while (cursor.moveToNext()) {
                try {
                    clips.add(Slide.fromClipCursor(cursor));
                } catch (JSONException ignored) {
                    Timber.d("Error parsing Slide from DB: %s", ignored.getMessage());
                }
            }
            return clips;
        } finally {
            cursor.close();
        }
    }

    /**
     * Builds a SELECT that finds a clipboard's clips through clipboard_details, joins each clip to
     * its slide row through slide_record_id = slides._id, and orders by the position carried out
     * of the clip subquery. Clipboard 5 adds "AND clipboard_details.clipboard_id = 5" to the inner
     * join. Aliases such as clip_details.clip_id AS clip_id and slides.position AS position give
     * each output column one plain name.
     */
    private static String buildClipboardSlidesQuery(int clipboardId) {
        String slideSelectClause = String.format(Locale.US, "%s, %s, %s.%s AS %s",
                "slideshow_ss_id", "urls", "slides", "position", "position");

        String clipsDetailsSelection = String.format(Locale.US, "clip_details.%s AS %s, clip_details.%s AS %s, %s, %s, %s",
                "clip_id", "clip_id",
                "num_clips", "num_clips",
                "slideshow_title",
                "author_name",
                "author_photo_url");

        String innerSelect = String.format(Locale.US,
                "SELECT %s, %s FROM %s JOIN (SELECT %s, %s FROM %s JOIN %s ON %s.%s = %s.%s AND %s.%s = %s) AS clip_details on %s.%s = clip_details.%s ORDER BY clip_details.%s",
                slideSelectClause,
                clipsDetailsSelection,
                "slides",
                String.format(Locale.US, "%s, %s", "slide_record_id", TextUtils.join(", ", DbContract$ClipEntry.COLUMNS)),
                "position",
                "clips",
                "clipboard_details",
                "clips",
                "clip_id",
                "clipboard_details",
                "clip_id",
                "clipboard_details",
                "clipboard_id", clipboardId,
                "slides", "_id",
                "slide_record_id",
                "position");

        return innerSelect;
    }

    /**
     * Matches slides on the pair (slideshow_ss_id, position). A found row is updated by that pair
     * and its _id returned. Otherwise a new row is inserted and its id returned, which is -1 if
     * the insert fails.
     */
    public static long upsertSlide(SQLiteDatabase writableDatabase, ContentValues values) {
        long slideId = -1;
        String slideshowId = values.getAsString("slideshow_ss_id");
        String position = values.getAsString("position");
        Cursor cursor = writableDatabase.query(
                "slides",
                new String[]{"_id"},
                String.format(Locale.US, "%s=? AND %s=?", "slideshow_ss_id", "position"),
                new String[]{slideshowId, position},
                null, null, null);
        try {
            if (cursor.moveToFirst()) {
                slideId = cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } finally {
            cursor.close();
        }
        if (slideId == -1) {
            slideId = writableDatabase.insert("slides", null, values);
        } else {
            writableDatabase.update("slides",
                    values,
                    String.format(Locale.US, "%s=? AND %s=?", "slideshow_ss_id", "position"),
                    new String[]{slideshowId, position});
        }
        return slideId;
    }

    /**
     * Rows are matched on the server ss_id.
     */
    public static boolean slideshowExists(int slideshowId) {
        // Any count above zero counts as present, and ss_id is bound as an argument, not
        // concatenated.
        return DatabaseUtils.queryNumEntries(DbHelper.getInstance().getReadableDatabase(), "slideshows",
                String.format(Locale.US, "%s=?", "ss_id"), new String[]{String.valueOf(slideshowId)}) > 0;
    }

    /**
     * Upserts the slide first because the clip row needs its local row id. It then upserts the
     * clip by clip_id and the clipboard link by (clipboard_id, clip_id), so adding the same clip
     * twice updates rather than duplicates. If the slide upsert returns -1, nothing else is
     * written.
     */
    public static void addSlideToClip(SQLiteDatabase db, int clipboardId, int clipboardTerm, Clip clip, Slide slide) {
        long slideId = upsertSlide(db, slide.toContentValues());
        if (slideId != -1) {
            ContentValues clipValues = clip.toContentValues(slideId);
            ContentValues clipDetailValues = ClipboardDetail.toContentValues(
                    clipboardId, clip.getClipId(), clipboardTerm
            );
            upsertRow(
                    db,
                    "clips",
                    clipValues,
                    "_id",
                    String.format(Locale.US, "%s=?", "clip_id"),
                    new String[]{clipValues.getAsString("clip_id")}
            );
            upsertRow(
                    db,
                    "clipboard_details",
                    clipDetailValues,
                    "_id",
                    String.format(Locale.US, "%s=? AND %s=?", "clipboard_id", "clip_id"),
                    new String[]{clipDetailValues.getAsString("clipboard_id"), clipDetailValues.getAsString("clip_id")}
            );
        }
    }

    /**
     * Upserts clipboards by clipboard_id in one transaction. A null or empty list returns early,
     * and null entries are skipped. The last system-created clipboard seen supplies the default id
     * and title.
     */
    public static void saveClipboards(List<Clipboard> clipboards) {
        if (clipboards == null || clipboards.size() == 0) {
            return;
        }
        SQLiteDatabase database = DbHelper.getInstance().getWritableDatabase();
        int defaultId = -1;
        String defaultTitle = null;

        try {
            database.beginTransaction();
            for (Clipboard clipboard : clipboards) {
                if (clipboard == null) {
                    continue;
                }
                if (clipboard.isSystemCreated()) {
                    defaultId = clipboard.getClipboardId();
                    defaultTitle = clipboard.getTitle();
                }

                ContentValues clipboardValues = clipboard.toContentValues();
                SlideshareProviderHelper.upsertRow(database, "clipboards",
                        clipboardValues, "_id",
                        String.format(Locale.US, "%s=?", "clipboard_id"),
                        new String[]{clipboardValues.getAsString("clipboard_id")}
                );
            }
            // Reached only if every upsert returned normally; otherwise endTransaction in finally
            // rolls back all of them.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Save default clipboard id if current is not set
        if (SnappyDBUtils.getDefaultClipboardId() == -1 &&
                defaultId != -1) {
            // An existing default is never overwritten, and nothing is stored if the list held no
            // system-created clipboard.
            SnappyDBUtils.setDefaultClipboardId(defaultId);
            SnappyDBUtils.setDefaultClipboardTitle(defaultTitle);
        }
    }

    /**
     * Deletes a clipboard, its clips and its detail rows in one transaction.
     */
    public static void deleteClipboard(int clipboardId) {
        SQLiteDatabase database = DbHelper.getInstance().getWritableDatabase();
        try {
            database.beginTransaction();

            // Delete the clips of this clipboard.
            String query = String.format(Locale.US, "DELETE FROM %s where %s in (select %s from %s where %s = %s)",
                    "clips", "clip_id",
                    "clip_id", "clipboard_details",
                    "clipboard_id", clipboardId);
            // This must run before the clipboard_details rows are deleted below, because the
            // subquery finds the clip ids through them.
            database.execSQL(query);

            deleteClipboardRows(database, "clipboards", clipboardId);
            deleteClipboardRows(database, "clipboard_details", clipboardId);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

}

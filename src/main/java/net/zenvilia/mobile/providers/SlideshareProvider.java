/*
 * Serves the app's SQLite database, obtained from DbHelper, as a content provider, and routes each
 * URI by the integer code it was given in the static UriMatcher. Plain table URIs read and write
 * their table directly. Slideshow-oriented queries build raw SQL that joins slideshows with
 * slides, and with newsfeed or featured mappings where needed, then collapse each slideshow's
 * slides into one grouped_slides column. Single slideshow inserts and every bulk path upsert by a
 * natural key inside a transaction, and the featured and newsfeed bulk paths then attach a mapping
 * row to the slideshow's record id.
 */
package net.zenvilia.mobile.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Locale;

import net.zenvilia.mobile.DbContract;
import net.zenvilia.mobile.DbHelper;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

/**
 * Content Provider which gives access to the app's local database
 */
public class SlideshareProvider extends ContentProvider {
    /* URI of different Slideshare providers */
    public static final Uri slideshowsUri = Uri.parse("content://net.zenvilia.mobile.providers/slideshows");
    public static final Uri newsfeedUri = Uri.parse("content://net.zenvilia.mobile.providers/newsfeed");
    public static final Uri featuredUri = Uri.parse("content://net.zenvilia.mobile.providers/featured");
    public static final Uri followingCategoriesUri = Uri.parse("content://net.zenvilia.mobile.providers/following_categories");
    public static final Uri likesUri = Uri.parse("content://net.zenvilia.mobile.providers/likes");
    public static final Uri savesUri = Uri.parse("content://net.zenvilia.mobile.providers/saves");
    public static final Uri uploadsUri = Uri.parse("content://net.zenvilia.mobile.providers/uploads");
    public static final Uri usersUri = Uri.parse("content://net.zenvilia.mobile.providers/users");
    public static final Uri followingsUri = Uri.parse("content://net.zenvilia.mobile.providers/followings");
    public static final Uri followersUri = Uri.parse("content://net.zenvilia.mobile.providers/followers");
    public static final Uri slidesUri = Uri.parse("content://net.zenvilia.mobile.providers/slides");
    /**
     * These two URIs are matched only by bulkInsert (codes 14 and 15); getType, query, insert,
     * delete and update throw for them.
     */
    public static final Uri featuredMappingBulkInsertionUri =
            Uri.parse("content://net.zenvilia.mobile.providers/featured_mapping_bulk_insertion");
    public static final Uri newsfeedMappingBulkInsertionUri =
            Uri.parse("content://net.zenvilia.mobile.providers/newsfeed_mapping_bulk_insertion");
    public static final Uri slideshowsAndSlidesUri =
            Uri.parse("content://net.zenvilia.mobile.providers/slideshows_and_slides");
    public static final Uri newsfeedAndSlidesUri =
            Uri.parse("content://net.zenvilia.mobile.providers/newsfeed_and_slides");
    public static final Uri clipboardsUri = Uri.parse("content://net.zenvilia.mobile.providers/clipboards");

    /**
     * Maps a URI path to an integer code, and every switch in this class dispatches on that code;
     * "#" matches a numeric segment such as slideshows/42.
     */
    private static final UriMatcher uriMatcher;

    static {
        // Must equal the authority in the Uri constants above, or those URIs won't match and will
        // reach the default branches that throw.
        final String authority = "net.zenvilia.mobile.providers";
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // The same numbers are used in getType, query, insert, bulkInsert, delete and update, so
        // renumbering a path means changing every switch.
        uriMatcher.addURI(authority, "slideshows", 1);
        uriMatcher.addURI(authority, "slideshows/#", 2);
        uriMatcher.addURI(authority, "newsfeed", 3);
        uriMatcher.addURI(authority, "featured", 4);
        uriMatcher.addURI(authority, "following_categories", 5);
        uriMatcher.addURI(authority, "likes", 6);
        uriMatcher.addURI(authority, "saves", 7);
        uriMatcher.addURI(authority, "uploads", 8);
        uriMatcher.addURI(authority, "users", 9);
        uriMatcher.addURI(authority, "users/#", 10);
        uriMatcher.addURI(authority, "followings", 11);
        uriMatcher.addURI(authority, "followers", 12);
        uriMatcher.addURI(authority, "slides", 13);
        uriMatcher.addURI(authority, "featured_mapping_bulk_insertion", 14);
        uriMatcher.addURI(authority, "newsfeed_mapping_bulk_insertion", 15);
        uriMatcher.addURI(authority, "slideshows_and_slides", 16);
        uriMatcher.addURI(authority, "slideshows_and_slides/#", 17);
        uriMatcher.addURI(authority, "newsfeed_and_slides", 18);
        uriMatcher.addURI(authority, "clipboards", 19);
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; each operation fetches the database from DbHelper.getInstance()
        // when it runs.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        // Likes, saves, uploads and the joined slideshow listing report the slideshows directory
        // type because their queries return slideshow rows; codes 14, 15 and 18 have no case and
        // throw.
        switch (uriMatcher.match(uri)) {
            case 1: //slideshows directory
            case 6: //slideshows directory
            case 7: //slideshows directory
            case 8: //slideshows directory
            case 16: //slideshows directory
                type = "vnd.android.cursor.dir/vnd.net.slideshare.mobile.providersslideshows";
                break;
            case 2: //slideshow url
            case 17: //slideshow url
                type = "vnd.android.cursor.item/vnd.net.slideshare.mobile.providersslideshows";
                break;
            case 3: //newsfeed events directory
                type = "vnd.android.cursor.dir/vnd.net.slideshare.mobile.providersnewsfeed_events";
                break;
            case 4: //slideshow_featured directory
                type = "vnd.android.cursor.dir/vnd.net.slideshare.mobile.providersslideshow_featured";
                break;
            case 5: //following category directory
                type = "vnd.android.cursor.dir/vnd.net.slideshare.mobile.providersfollowing_category";
                break;
            case 9: //users directory
            case 11: // users who are followed by the app user
            case 12: // followers
                type = "vnd.android.cursor.dir/vnd.net.slideshare.mobile.providersusers";
                break;
            case 10: //User id specific url
                type = "vnd.android.cursor.item/vnd.net.slideshare.mobile.providersusers";
                break;
            case 13: //slide urls directory
                type = "vnd.android.cursor.dir/vnd.net.slideshare.mobile.providersslides";
                break;
            case 19:
                type = "vnd.android.cursor.dir/vnd.net.slideshare.mobile.providersclipboards";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // One readable database serves every branch; the branch decides whether to call the query
        // builder or send hand-built SQL through rawQuery.
        SQLiteDatabase db = DbHelper.getInstance().getReadableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1: //slideshows directory
                cursor = db.query("slideshows", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 2: //slideshow url
                // For an item URI the caller's selection and arguments are replaced, so
                // slideshows/42 becomes "_id=?" with the argument "42".
                selection = String.format(Locale.US, "%s=?", "_id");
                selectionArgs = new String[]{uri.getLastPathSegment()};
                cursor = db.query("slideshows", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case 3: //newsfeed events directory
                cursor = db.query("newsfeed_events", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 4: //slideshow_featured directory
                // The caller's selection goes into the WHERE of the inner join, so selectionArgs
                // must fill its placeholders in order.
                String featuredQuery = buildFeaturedQuery(selection, projection, sortOrder);
                cursor = db.rawQuery(featuredQuery, selectionArgs);
                break;
            case 5: //following category directory
                cursor = db.query("following_category", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 6: //likes directory
                // Caller selection and arguments are ignored here; the filter is a literal with no
                // placeholders, so rawQuery gets null arguments.
                selection = String.format(Locale.US, "%s=1", "is_liked");
                String likesQuery = buildSlideshowsAndSlidesQuery(selection, projection,
                        sortOrder);
                cursor = db.rawQuery(likesQuery, null);
                break;
            case 7: //saves directory
                selection = String.format(Locale.US, "%s=1", "available_offline");
                String savesQuery = buildSlideshowsAndSlidesQuery(selection, projection,
                        sortOrder);
                cursor = db.rawQuery(savesQuery, null);
                break;
            case 8: //uploads directory
                selection = String.format(Locale.US, "%s=?", "author_user_id");
                // Restricts the list to slideshows whose author is the signed-in user, read from
                // SharedPrefUtils at query time.
                selectionArgs = new String[]{String.valueOf(SharedPrefUtils.getUserId())};
                String uploadsQuery = buildSlideshowsAndSlidesQuery(selection, projection,
                        sortOrder);
                cursor = db.rawQuery(uploadsQuery, selectionArgs);
                break;
            case 9: //users directory
                cursor = db.query("users", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case 11: // users who are followed by the app user
                selection = String.format(Locale.US, "%s=?", "is_followed_by_app_user");
                // The flag is compared with the string "1"; the caller's selection is discarded,
                // as it is for followers.
                selectionArgs = new String[]{String.valueOf(1)};
                cursor = db.query("users", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case 12: // followers
                selection = String.format(Locale.US, "%s=?", "is_following_app_user");
                selectionArgs = new String[]{String.valueOf(1)};
                cursor = db.query("users", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case 13: //slide urls directory
                cursor = db.query("slides", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case 16: //slideshows and slides directory
                String query = buildSlideshowsAndSlidesQuery(selection, projection, sortOrder);
                cursor = db.rawQuery(query, selectionArgs);
                break;
            case 17: //slideshow url
                selection = String.format(Locale.US, "%s=?", "_id");
                selectionArgs = new String[]{uri.getLastPathSegment()};
                // Reuses the query variable declared in case 16, which is in scope because all
                // cases share one block.
                query = buildSlideshowsAndSlidesQuery(selection, projection, sortOrder);
                cursor = db.rawQuery(query, selectionArgs);
                break;
            case 18: //newsfeed and slides directory
                String newsfeedQuery = buildNewsfeedAndSlidesQuery(selection, projection, sortOrder);
                cursor = db.rawQuery(newsfeedQuery, selectionArgs);
                break;
            case 19: //clipboards directory
                cursor = db.query("clipboards", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Registers the cursor to observe this exact URI, so a change notified for it lets loaders
        // re-query.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    // Inserts a single record; slideshows are upserted by their ss_id
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts return a URI made from the new or matched row id.
        final SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        long id;
        switch (uriMatcher.match(uri)) {
            case 1: //slideshows directory
                // The transaction spans the ss_id lookup and the following insert or update, so
                // the two steps commit together.
                db.beginTransaction();
                try {
                    id = upsertSlideshow(db, values);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case 3: //newsfeed events directory
                Timber.d("Saving the newsfeed event to database");
                // SQLiteDatabase.insert returns -1 on failure, and that value ends up appended to
                // the returned URI.
                id = db.insert("newsfeed_events", null, values);
                Timber.d("Newsfeed Event saved to DB with id " + id);
                break;
            case 4: //slideshow_featured directory
                Timber.d("Saving the featured slideshow to database");
                id = db.insert("slideshow_featured", null, values);
                Timber.d("Featured slideshow saved to DB with id " + id);
                break;
            case 5: //following category directory
                Timber.d("Saving the following category to database");
                id = db.insert("following_category", null, values);
                Timber.d("Followed category saved to DB with id " + id);
                break;
            case 9: //users directory
                Timber.d("Saving person to database");
                id = db.insert("users", null, values);
                Timber.d("User saved to DB with id " + id);
                break;
            case 13: //slide urls directory
                Timber.d("Saving the slide url to database");
                id = db.insert("slides", null, values);
                Timber.d("slide url saved to DB with id" + id);
                break;
            default:
                throw new UnsupportedOperationException("No insert possible for uri " + uri);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    // Inserts slideshows, users and slides in bulk, as well as featured and newsfeed mappings
    @Override
    public int bulkInsert(Uri uri, @NonNull ContentValues[] values) {
        final SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case 1: //slideshows directory
                // The count is the number of values upserted without failure, which includes rows
                // that were updated rather than newly inserted.
                count = bulkInsertIntoTable(db, "slideshows", values);
                break;
            case 9: //users directory
                count = bulkInsertIntoTable(db, "users", values);
                break;
            case 13: //slide urls directory
                count = bulkInsertIntoTable(db, "slides", values);
                break;
            case 14: // featured mapping bulk insertion
                // Each value must carry category_id alongside the slideshow columns; the helper
                // splits the two apart.
                count = bulkInsertFeaturedSlideshows(db, values);
                break;
            case 15: // newsfeed mapping bulk insertion
                // The count of new events is what the newsfeed sync's notification shows.
                return bulkInsertNewsfeedEvents(db, values);
            default:
                throw new UnsupportedOperationException("No bulkInsert possible for uri" + uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        int count;
        // Only the five plain table codes allow delete; item URIs such as slideshows/42 throw.
        switch (uriMatcher.match(uri)) {
            case 1: //slideshow directory
                Timber.d("Removing slideshows from the database");
                // The selection is passed through unchanged, and a null selection makes
                // SQLiteDatabase.delete remove every row of the table.
                count = db.delete("slideshows", selection, selectionArgs);
                Timber.d("Deleted " + count + " slideshows.");
                break;
            case 3: //newsfeed_events directory
                Timber.d("Removing event from newsfeed database");
                count = db.delete("newsfeed_events", selection, selectionArgs);
                Timber.d("Deleted " + count + " newsfeed events.");
                break;
            case 5: //following category
                Timber.d("Removing the followed category from the database");
                count = db.delete("following_category", selection, selectionArgs);
                Timber.d("Deleted " + count + " follow category mapping.");
                break;
            case 9: //users directory
                Timber.d("Removing person from the database");
                count = db.delete("users", selection, selectionArgs);
                Timber.d("Deleted " + count + " user mapping.");
                break;
            case 13: //slide urls directory
                Timber.d("Removing slideurls from the database");
                count = db.delete("slides", selection, selectionArgs);
                Timber.d("Deleted " + count + "slideurls.");
                break;
            default:
                throw new UnsupportedOperationException("No delete possible for uri " + uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Timber.d("Updating the slideshow in the database");
        final SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case 1: //slideshows directory
                count = db.update("slideshows", values, selection, selectionArgs);
                break;
            case 2: //slideshow url
                // As in query, an item URI overrides any caller selection with its numeric last
                // segment.
                selection = "_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                count = db.update("slideshows", values,
                        selection, selectionArgs);
                break;
            case 9: //users directory
                count = db.update("users", values, selection, selectionArgs);
                break;
            case 10: //User id specific url
                selection = "_id=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
                count = db.update("users", values,
                        selection, selectionArgs);
                break;
            case 13: //slide urls directory
                count = db.update("slides", values,
                        selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("No update possible for uri " + uri);
        }
        return count;
    }

    /**
     * Updates the slideshow if it is already present in the db, or else inserts it,
     * and returns its record id
     */
    private static long upsertSlideshow(SQLiteDatabase db, ContentValues values) {
        // ss_id is the natural key; values must contain it, because a missing key makes
        // getAsInteger return null and the unboxing throws.
        final int ssId = values.getAsInteger("ss_id");
        final String projection = "_id";
        final String selection = String.format(Locale.US, "%s=?", "ss_id");
        final String[] selectionArgs = new String[]{String.valueOf(ssId)};

        // Only _id is fetched, to learn whether a row with this ss_id already exists and which
        // record it is.
        final Cursor idCursor = db.query("slideshows", new String[]{projection},
                selection, selectionArgs, null, null, null);

        long id = -1;
        try {
            if (idCursor.moveToFirst()) {
                // slideshow already exists in the db
                id = idCursor.getInt(idCursor.getColumnIndex("_id"));
            }
        } finally {
            idCursor.close();
        }

        // -1 marks "not found"; if the insert itself fails it stays -1, which every caller reads
        // as failure through rowId < 0.
        if (id == -1) { // insert the slideshow
            id = db.insert("slideshows", null, values);
        } else {
            // The update is keyed by ss_id, not _id, and its row count is discarded; the existing
            // _id is returned.
            db.update("slideshows", values, selection, selectionArgs);
        }

        return id;
    }

    /**
     * Updates the user if it is already present in the db, or else inserts it,
     * and returns its record id
     */
    private static long upsertUser(SQLiteDatabase db, ContentValues values) {
        final String projection = "_id";
        final String columnUserId = "user_id";
        final String whereClause = String.format(Locale.US, "%s=?", columnUserId);
        // Users are matched on user_id as a string; a missing user_id makes the argument null.
        final String[] whereArgs = new String[]{values.getAsString(columnUserId)};

        long id = -1;
        final Cursor idCursor = db.query("users", new String[]{projection},
                whereClause, whereArgs, null, null, null);
        try {
            if (idCursor.moveToFirst()) {
                // user already exists in the db
                id = idCursor.getInt(idCursor.getColumnIndex("_id"));
            }
        } finally {
            idCursor.close();
        }

        if (id == -1) { // insert the user
            id = db.insert("users", null, values);
        } else {
            db.update("users", values, whereClause, whereArgs);
        }

        return id;
    }

    /**
     * Returns a slideshow-feature id if the slideshow-feature mapping is already present in the db, or else inserts the mapping into the db
     * and return its new record id
     */
    private static long upsertFeaturedMapping(SQLiteDatabase db, ContentValues values) {
        final String projection = "_id";
        final String whereClause =
                String.format(Locale.US, "%s=? AND %s=?", "category_id", "slideshow_id");
        // A mapping is identified by the pair of category_id and slideshow_id, so one slideshow
        // may appear in several categories.
        final String[] whereArgs = new String[]{
                values.getAsString("category_id"),
                values.getAsString("slideshow_id")
        };

        final Cursor idCursor = db.query("slideshow_featured", new String[]{projection},
                whereClause, whereArgs, null, null, null);

        long id = -1;
        try {
            if (idCursor.moveToFirst()) {
                // mapping already exists in the db
                id = idCursor.getInt(idCursor.getColumnIndex("_id"));
            }
        } finally {
            idCursor.close();
        }

        // An existing mapping is returned untouched; unlike the slideshow and user upserts,
        // nothing is updated.
        if (id == -1) { // insert the mapping
            id = db.insert("slideshow_featured", null, values);
        }

        return id;
    }

    /**
     * Returns a boolean value for whether the slideshow is already present in the newsfeed_event table or not
     */
    private static boolean newsfeedEventExists(SQLiteDatabase db, long slideshowId) {
        // Produces "newsfeed_events JOIN (slideshows) as slideshows
        // ON(newsfeed_events.slideshow_id=slideshows._id)", so only events whose slideshow record
        // exists are counted.
        String tableToJoin = String.format(Locale.US, "%s JOIN (%s) as slideshows ON(%s.%s=%s.%s)",
                "newsfeed_events", "slideshows",
                "newsfeed_events", "slideshow_id",
                "slideshows", "_id"
        );
        final String fqColumnNewsfeedEventsId = "newsfeed_events._id";
        final String fqColumnSlideshowId = "newsfeed_events.slideshow_id";

        String selection = String.format(Locale.US, "%s = ?", fqColumnSlideshowId);

        final Cursor newsfeedEventsCursor = db.query(tableToJoin, new String[]{fqColumnNewsfeedEventsId},
                selection, new String[]{String.valueOf(slideshowId)}, null, null, null);

        try {
            // True when at least one event references this slideshow record id; the cursor is
            // closed whether or not getCount throws.
            return newsfeedEventsCursor.getCount() > 0;
        } finally {
            newsfeedEventsCursor.close();
        }
    }

    /**
     * Does the bulk insertion of values into a db table
     *
     * @param tableName - table to insert the values into
     * @param values    - values to be inserted in the table
     * @return - the number of records inserted in the table
     */
    private static int bulkInsertIntoTable(SQLiteDatabase db, String tableName, ContentValues[] values) {
        int count = 0;
        Timber.d("saving values in bulk to table: %s", tableName);
        // One transaction covers every value, so the upserts commit together; a single failed
        // upsert is logged and skipped, not rolled back.
        db.beginTransaction();
        try {
            // Chooses the upsert by table name; an unknown name throws before
            // setTransactionSuccessful, so the transaction ends without committing.
            switch (tableName) {
                case "slideshows":
                    for (ContentValues value : values) {
                        final long rowId = upsertSlideshow(db, value);
                        if (rowId < 0) {
                            Timber.d("bulk insert failed for slideshows table with values: %s", value);
                        } else {
                            count++;
                        }
                    }
                    break;
                case "slides":
                    for (ContentValues value : values) {
                        // Slides use the helper's upsert, and, as with the other tables, a
                        // negative result counts as a failure.
                        final long rowId = SlideshareProviderHelper.upsertSlide(db, value);
                        if (rowId < 0) {
                            Timber.d("bulk insert failed for slides table with values: %s", value);
                        } else {
                            count++;
                        }
                    }
                    break;
                case "users":
                    for (ContentValues value : values) {
                        final long rowId = upsertUser(db, value);
                        if (rowId < 0) {
                            Timber.d("bulk insert failed for users table with values: %s", value);
                        } else {
                            count++;
                        }
                    }
                    break;
                default:
                    throw new UnsupportedOperationException("bulk insert not supported for table: " + tableName);
            }
            db.setTransactionSuccessful();
            Timber.d("bulk insert successful for table: %s", tableName);
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Does the bulk insertion of slideshow featured mapping
     *
     * @param db     - the SQLiteDatabase reference
     * @param values - values to be inserted
     * @return - the number of records inserted
     */
    private static int bulkInsertFeaturedSlideshows(SQLiteDatabase db, ContentValues[] values) {
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues slideshow : values) {
                // category_id is read and then removed from the caller's ContentValues, so that
                // only slideshow values reach upsertSlideshow, which writes every remaining key
                // into slideshows.
                int categoryId = slideshow.getAsInteger("category_id");
                slideshow.remove("category_id");

                // The record id is narrowed to int because buildCategoryValues takes it that way.
                int rowId = (int) upsertSlideshow(db, slideshow);
                if (rowId < 0) {
                    String message = "failed to insert the slideshow with Id: %s";
                    Timber.d(message, slideshow.getAsInteger("ss_id"));
                } else {
                    // The slideshow counts even if its mapping then fails: with three values where
                    // one slideshow fails, the result is 2.
                    count++;
                    ContentValues featuredMapping = SlideshareProviderHelper.buildCategoryValues(rowId, categoryId);
                    long recordId = upsertFeaturedMapping(db, featuredMapping);
                    if (recordId < 0) {
                        String message = "failed to insert the featured mapping for slideshow record Id: %s, category Id: %s";
                        Timber.d(message, rowId, categoryId);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }


    /**
     * Does the bulk insertion of newsfeed events mapping
     *
     * @param db     - the SQLiteDatabase reference
     * @param values - values to be inserted
     * @return - the number of records inserted
     */
    private static int bulkInsertNewsfeedEvents(SQLiteDatabase db, ContentValues[] values) {
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues slideshow : values) {
                // Every value needs ss_id and remove_if_duplicate; both are unboxed, so a missing
                // key throws inside the transaction and nothing is committed.
                final int ssId = slideshow.getAsInteger("ss_id");
                final String actorId = slideshow.getAsString("actor_id");
                final String actorLogin = slideshow.getAsString("actor_login");
                final String actorName = slideshow.getAsString("actor_name");
                final String actorPictureUrl = slideshow.getAsString("actor_picture_url");
                final String contentStreamType = slideshow.getAsString("content_stream_type");
                // Only the value 1 enables duplicate suppression; 0 or any other number inserts an
                // event every time.
                final Boolean removeIfDuplicate = slideshow.getAsInteger("remove_if_duplicate") == 1;

                // The actor and stream fields belong in the event row, so they are removed before
                // the remaining slideshow columns are upserted.
                slideshow.remove("actor_id");
                slideshow.remove("actor_login");
                slideshow.remove("actor_name");
                slideshow.remove("actor_picture_url");
                slideshow.remove("content_stream_type");
                slideshow.remove("remove_if_duplicate");

                final long rowId = upsertSlideshow(db, slideshow);
                if (rowId < 0) {
                    final String message = "failed to insert the slideshow with Id: %s";
                    Timber.d(message, ssId);
                } else {
                    count++;
                    // The event is skipped only when suppression is on and an event already points
                    // at this record; count has already been incremented, so it counts upserted
                    // slideshows rather than inserted events.
                    if (!(removeIfDuplicate && newsfeedEventExists(db, rowId))) {
                        final ContentValues newsfeedMapping = SlideshareProviderHelper.buildActorValues(rowId,
                                actorId, actorLogin, actorName, actorPictureUrl, contentStreamType);
                        final long recordId = db.insert("newsfeed_events", null, newsfeedMapping);
                        if (recordId < 0) {
                            final String message = "failed to insert the newsfeed mapping for slideshow Id; %s";
                            Timber.d(message, ssId);
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /**
     * Builds the query to join slideshows and slides tables based on the where clause provided by the caller
     *
     * @param selection - the where clause
     * @return - the sql for the combined query
     */
    private static String buildSlideshowsAndSlidesQuery(String selection, String[] projection, String sortOrder) {
        // A null selection yields no WHERE, and a non-null one gets the keyword prefixed; a null
        // sortOrder likewise yields no outer ORDER BY.
        selection = (selection != null) ? " WHERE " + selection : "";
        sortOrder = (sortOrder != null) ? " ORDER BY " + sortOrder : "";
        // Default outer columns when the caller passes no projection: _id followed by every
        // slideshow column from DbContract.
        String joinedColumns = String.format(Locale.US, "%s, %s",
                "_id",
                TextUtils.join(", ", DbContract.SlideshowEntry.ALL_COLUMNS));
        // Builds SELECT slideshows.*, slide columns FROM slideshows JOIN slides ON
        // slideshows.ss_id = slides.slideshow_ss_id [WHERE ...] ORDER BY ss_id, position; the
        // inner join drops slideshows that have no slides.
        String join = String.format(Locale.US,
                "SELECT %s.*, %s FROM %s JOIN %s ON %s.%s = %s.%s %s ORDER BY %s, %s",
                "slideshows",
                TextUtils.join(", ", DbContract.SlideEntry.ALL_COLUMNS),
                "slideshows",
                "slides",
                "slideshows",
                "ss_id",
                "slides",
                "slideshow_ss_id",
                selection,
                "ss_id",
                "position");

        // With no extra grouping columns, the outer query groups by ss_id alone, so each slideshow
        // yields one row.
        return buildGroupedSlidesQuery(join, null, projection, joinedColumns, sortOrder);
    }

    /**
     * Builds the query to join newsfeed_events, slideshows and slides tables based on the where clause provided by the caller
     *
     * @param selection - the where clause
     * @return - the sql for the combined query
     */
    private static String buildNewsfeedAndSlidesQuery(String selection, String[] projection, String sortOrder) {
        selection = (selection != null) ? " WHERE " + selection : "";
        sortOrder = (sortOrder != null) ? " ORDER BY " + sortOrder : "";

        // Joins events to slideshows by slideshow_id = _id, then slides by ss_id; the caller's
        // WHERE applies to these joined rows.
        String join = String.format(Locale.US,
                "SELECT %s, %s.*, %s FROM %s JOIN %s ON %s.%s = %s.%s JOIN %s ON %s.%s = %s.%s %s ORDER BY %s, %s",
                TextUtils.join(", ", DbContract.SlideshowEntry.ALL_COLUMNS),
                "newsfeed_events",
                TextUtils.join(", ", DbContract.SlideEntry.ALL_COLUMNS),
                "newsfeed_events",
                "slideshows",
                "newsfeed_events",
                "slideshow_id",
                "slideshows",
                "_id",
                "slides",
                "slideshows",
                "ss_id",
                "slides",
                "slideshow_ss_id",
                selection,
                "ss_id",
                "position");

        String joinedColumns = String.format(Locale.US, "%s, %s, %s",
                "_id",
                TextUtils.join(", ", DbContract.SlideshowEntry.ALL_COLUMNS),
                TextUtils.join(", ", DbContract.NewsfeedEventEntry.ALL_COLUMNS));

        // Grouping by _id before ss_id keeps rows with different _id values apart even when they
        // share a slideshow.
        return buildGroupedSlidesQuery(join, new String[]{"_id"}, projection, joinedColumns, sortOrder);
    }

    /**
     * Builds the query to join slideshow_featured, slideshows and slides tables based on the where clause provided by the caller
     *
     * @param selection - A filter declaring which rows to return, formatted as an SQL WHERE clause (excluding the WHERE itself).
     * @param sortOrder - How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself)
     * @return - the sql for the combined query
     */
    private static String buildFeaturedQuery(String selection, String[] projection, String sortOrder) {
        selection = (selection != null) ? " WHERE " + selection : "";
        sortOrder = (sortOrder != null) ? " ORDER BY " + sortOrder : "";

        // The select list combines slideshow columns, every featured mapping column and the slide
        // columns.
        String selectColumns =
                TextUtils.join(", ", DbContract.SlideshowEntry.ALL_COLUMNS) + ", slideshow_featured.*, " +
                        TextUtils.join(", ", DbContract.SlideEntry.ALL_COLUMNS);
        String join = String.format(Locale.US,
                "SELECT %s FROM %s JOIN %s ON %s.%s = %s.%s JOIN %s ON %s.%s = %s.%s %s ORDER BY %s, %s",
                selectColumns,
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
                selection,
                "ss_id",
                "position");

        String joinedColumns = String.format(Locale.US, "%s, %s, %s",
                "_id",
                TextUtils.join(", ", DbContract.SlideshowEntry.ALL_COLUMNS),
                TextUtils.join(", ", DbContract.FeaturedSlideshowEntry.ALL_COLUMNS));

        // Grouping by category_id then ss_id gives a slideshow featured in two categories two
        // result rows.
        return buildGroupedSlidesQuery(join, new String[]{"category_id"}, projection, joinedColumns, sortOrder);
    }

    /**
     * Wraps the joined query so that the slides of each slideshow are grouped into a JSON array column
     *
     * @param combinedSlideshows - the joined query of slideshow and slides tables
     * @param selectColumns      - extra columns to group by before ss_id, or null
     * @param projection         - the requested columns, or null to use joinedColumns
     * @param joinedColumns      - the default columns of the grouped query
     * @param sortOrder          - the ORDER BY clause, or an empty string
     */
    private static String buildGroupedSlidesQuery(String combinedSlideshows,
                                                  String[] selectColumns, String[] projection,
                                                  String joinedColumns, String sortOrder) {
        // Builds the GROUP BY list: {"category_id"} gives "category_id, ss_id", and null gives
        // "ss_id".
        String groupBy = selectColumns == null ? "ss_id"
                : String.format(Locale.US, "%s, %s", TextUtils.join(", ", selectColumns), "ss_id");
        // A caller projection replaces the default outer columns entirely, so it must name columns
        // exposed by the inner query.
        joinedColumns = projection != null ? TextUtils.join(", ", projection) : joinedColumns;
        // An SQL expression that builds text for each slide row: a row with position 2 yields
        // {"urls":<urls value>, "position":2}.
        String slideUrls = String.format(Locale.US, "'{\"%s\":' || %s || ', \"%s\":' || %s || '}'",
                "urls", "urls",
                "position", "position");
        // group_concat joins each group's slide texts with commas inside brackets, so three slides
        // become [{...},{...},{...}] in grouped_slides; the inner query is aliased slideshows, and
        // the caller's ORDER BY is applied after grouping.
        return String.format(Locale.US, "SELECT %s," +
                        "'[' || group_concat(%s) || ']' AS %s FROM (%s) as slideshows GROUP BY %s %s",
                joinedColumns, slideUrls, "grouped_slides",
                combinedSlideshows, groupBy, sortOrder);
    }
}

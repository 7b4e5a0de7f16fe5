/*
 * Creates and evolves the app's SQLite database through an ordered array of migration steps, and
 * hands out one shared helper instance. The schema version is the number of migrations plus a
 * fixed offset, so onCreate runs every step in order, onUpgrade runs only the steps between the
 * stored and current versions, and onDowngrade runs revert steps from newest to oldest. Some steps
 * edit shared preferences as well as tables, so a migration can change state outside the database
 * file. A step's position in the array decides which version it upgrades from, so new steps have
 * to go at the end.
 */
package net.zenvilia.mobile;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.zenvilia.mobile.utils.SharedPrefUtils;

public class DbHelper extends SQLiteOpenHelper {
	
	final private static String DB_NAME = "SlideShare.db";
	/**
	 * Version a database has before the first migration; with 19 migrations the current version is
	 * 19 + 12 = 31, and a stored version v is upgraded by migrations[v - 12].
	 */
	final private static int DB_VERSION_OFFSET = 13 - 1;
	/**
	 * Created lazily by getInstance, which holds the class lock while checking and assigning it.
	 */
	private static DbHelper sInstance;
	
	/**
	 * Entry i upgrades the database from version i + 12 to i + 13; reordering or removing an entry
	 * shifts the version mapping of every later entry.
	 */
	private final static Migration[] migrations = {
			new Migration() {
				@Override
				public void apply(SQLiteDatabase db) {
					// Builds the core tables; slideshows rows are unique per app user and ss_id
					// pair, so one slideshow can be stored once for each app user.
					db.execSQL("CREATE TABLE slideshows ("
                                + "_id INTEGER PRIMARY KEY,"
                                + "app_user_id INTEGER NON NULL,"
                                + "author_user_id INTEGER NON NULL,"
                                + "user_login TEXT NON NULL,"
                                + "user_name TEXT NON NULL,"
                                + "ss_id INTEGER NON NULL,"
                                + "created_at LONG NON NULL,"
                                + "num_slides INTEGER NON NULL,"
                                + "slides_url TEXT NON NULL,"
                                + "num_views INTEGER NON NULL,"
                                + "num_likes INTEGER NON NULL,"
                                + "title TEXT NON NULL,"
                                + "slideshow_url TEXT NON NULL, "
                                + "available_offline INTEGER NON NULL,"
                                + "is_liked INTEGER NON NULL,"
                                + "UNIQUE(app_user_id, ss_id) "
                                + ")");

	            // Events point at slideshows through the local _id column, not through ss_id.
	            db.execSQL("CREATE TABLE newsfeed_events ("
                                + "_id INTEGER PRIMARY KEY,"
                                + "app_user_id INTEGER NON NULL,"
                                + "slideshow_id INTEGER NON NULL,"
                                + "actor_login TEXT,"
                                + "actor_name TEXT,"
                                + "actor_picture_url TEXT,"
                                + "content_stream_type TEXT NON NULL,"
                                + "FOREIGN KEY(slideshow_id) REFERENCES slideshows(_id) "
                                + ")");

                // ON CONFLICT REPLACE makes a repeated slideshow and category pair overwrite the
                // older row instead of failing the insert.
                db.execSQL("CREATE TABLE slideshow_featured ("
                                + "_id INTEGER PRIMARY KEY,"
                                + "slideshow_id INTEGER NON NULL,"
                                + "category_id INTEGER NON NULL,"
                                + "FOREIGN KEY(slideshow_id) REFERENCES slideshows(_id), "
                                + "UNIQUE(slideshow_id, category_id) ON CONFLICT REPLACE "
                                + ")");

				// One row per app user and followed category; a repeated pair violates the UNIQUE
				// constraint.
				db.execSQL("CREATE TABLE following_category ("
					+    "_id INTEGER PRIMARY KEY,"
					+    "app_user_id INTEGER NON NULL,"
					+    "category_id INTEGER NON NULL,"
					+    "UNIQUE(app_user_id, category_id) "
					+ ")");
				}

				@Override
				public void revert(SQLiteDatabase db) {
					// IF EXISTS lets the revert run even when some of these tables were never
					// created.
					db.execSQL("DROP TABLE IF EXISTS newsfeed_events");
					db.execSQL("DROP TABLE IF EXISTS slideshows");
					db.execSQL("DROP TABLE IF EXISTS slideshow_featured");
					db.execSQL("DROP TABLE IF EXISTS following_category");
				}
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    db.execSQL("ALTER TABLE slideshows ADD COLUMN liked_at INTEGER NON NULL");
                }

                @Override
                public void revert(SQLiteDatabase db) {

                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    // The signed-in user's ID comes from SharedPrefUtils and is formatted into the
                    // SQL as an integer; rows of every other app_user_id are removed from the
                    // three per-user tables, while slideshow_featured, which has no app_user_id,
                    // is left as it is.
                    int activeUserId = SharedPrefUtils.getUserId();
                    db.execSQL(String.format(Locale.ENGLISH, "DELETE FROM %s WHERE %s!=%s", "slideshows", "app_user_id", activeUserId));
                    db.execSQL(String.format(Locale.ENGLISH, "DELETE FROM %s WHERE %s!=%s", "newsfeed_events", "app_user_id", activeUserId));
                    db.execSQL(String.format(Locale.ENGLISH, "DELETE FROM %s WHERE %s!=%s", "following_category", "app_user_id", activeUserId));
                }

                @Override
                public void revert(SQLiteDatabase db) {
                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                        // Depends on the previous step: with only one app_user_id left, the
                        // UNIQUE(app_user_id, ss_id) constraint already keeps ss_id unique, so
                        // creating a unique index on ss_id alone finds no duplicates.
                        String format = String.format(Locale.ENGLISH, "CREATE UNIQUE INDEX %s ON %s(%s)", "index_ss_id", "slideshows", "ss_id");
                        db.execSQL(format);
                    }

                @Override
                public void revert(SQLiteDatabase db) {
                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                        // keep only the first row of each (category, slideshow) pair before adding the unique index
                        String format = String.format(Locale.ENGLISH, "DELETE FROM %s WHERE %s NOT IN (SELECT min(%s) FROM %s GROUP BY %s, %s);",
                            "slideshow_featured", BaseColumns._ID, BaseColumns._ID, "slideshow_featured", "category_id", "slideshow_id");
                        // Example: rows with _id 4 and 9 both pair category 2 with slideshow 7;
                        // min(_id) for that group is 4, so row 9 is deleted.
                        db.execSQL(format);

                        format = String.format(Locale.ENGLISH, "CREATE UNIQUE INDEX %s ON %s(%s, %s)", "index_category_x_slideshow", "slideshow_featured", "category_id", "slideshow_id");
                        db.execSQL(format);
                    }

                @Override
                public void revert(SQLiteDatabase db) {
                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    // Cached user profiles keyed by the remote user_id; ON CONFLICT FAIL makes a
                    // second insert for the same user_id an error rather than a replacement.
                    db.execSQL("CREATE TABLE users ("
                            + "_id INTEGER PRIMARY KEY,"
                            + "user_id INTEGER NON NULL,"
                            + "login TEXT NON NULL,"
                            + "name TEXT NON NULL,"
                            + "num_uploads INTEGER NON NULL,"
                            + "occupation TEXT,"
                            + "organization TEXT,"
                            + "city TEXT,"
                            + "country TEXT,"
                            + "photo_url TEXT NON NULL,"
                            + "followers_count INTEGER NON NULL,"
                            + "following_count INTEGER NON NULL,"
                            + "is_followed_by_app_user INTEGER NON NULL,"
                            + "is_following_app_user INTEGER NON NULL, "
                            + "UNIQUE(user_id) ON CONFLICT FAIL "
                            + ")");
                }

                @Override
                public void revert(SQLiteDatabase db) {
                    db.execSQL("DROP TABLE IF EXISTS users");
                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    db.execSQL("ALTER TABLE users ADD COLUMN is_linkedin_connect_user TEXT NON NULL");
                    db.execSQL("ALTER TABLE users ADD COLUMN linkedin_userid INTEGER NON NULL");
                }

                @Override
                public void revert(SQLiteDatabase db) {
                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    // The DEFAULT gives existing rows -1 when the column is added, and the UPDATE
                    // then sets -1 on every row explicitly, so all events stored before this step
                    // carry actor_id -1.
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER NON NULL DEFAULT -1",
                            "newsfeed_events", "actor_id"));
                    db.execSQL(String.format(Locale.US, "UPDATE %s SET %s = -1",
                            "newsfeed_events", "actor_id"));
                }

                @Override
                public void revert(SQLiteDatabase db) {
                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    // converts tab-separated slide URLs into a JSON object keyed by slide width
                    Cursor cursor = db.query("slideshows", new String[]{BaseColumns._ID, "slides_url"},
                            null, null, null, null, null);
                    // Collects new values per slideshow _id while the cursor is open and writes
                    // them only after it is closed; a null value marks a row for deletion.
                    Map<Integer, ContentValues> mapping = new HashMap<>();
                    try {
                        while (cursor.moveToNext()) {
                            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                            String oldColumn = cursor.getString(cursor.getColumnIndex("slides_url"));
                            // Splits on tab characters; an empty column gives a zero-length array,
                            // and that row is marked for deletion.
                            String[] slideUrls = TextUtils.split(oldColumn, "\t");
                            if (slideUrls.length == 0) {
                                mapping.put(id, null);
                                continue;
                            }
                            // The first URL alone picks the width key: URLs a-638.jpg and
                            // b-638.jpg become an object whose key 638 holds an array of both
                            // URLs, while a first URL without 638.jpg puts the array under key
                            // 728.
                            int baseWidth = slideUrls[0].contains("638.jpg") ? 638 : 728;

                            JSONObject json = new JSONObject();
                            try {
                                json.put(String.valueOf(baseWidth), new JSONArray(Arrays.asList(slideUrls)));
                            } catch (JSONException e) {
                                mapping.put(id, null);
                                continue;
                            }

                            ContentValues values = new ContentValues();
                            values.put("slides_url", json.toString());
                            mapping.put(id, values);
                        }
                    } catch (IllegalStateException e) {
                        // If reading the cursor throws IllegalStateException, the four data tables
                        // are emptied; rows already collected in mapping are still processed below
                        // but then match nothing.
                        db.delete("slideshows", null, null);
                        db.delete("newsfeed_events", null, null);
                        db.delete("following_category", null, null);
                        db.delete("users", null, null);
                    } finally {
                        cursor.close();
                    }

                    // Deletes the rows marked null and rewrites slides_url on the rest, each
                    // matched by _id.
                    for (Map.Entry<Integer, ContentValues> entry : mapping.entrySet()) {
                        ContentValues values = entry.getValue();

                        if (values == null) {
                            db.delete("slideshows",
                                    String.format(Locale.US, "%s = ?", BaseColumns._ID),
                                    new String[]{String.valueOf(entry.getKey())});
                            continue;
                        }

                        db.update("slideshows",
                                values,
                                String.format(Locale.US, "%s = ?", BaseColumns._ID),
                                new String[]{String.valueOf(entry.getKey())});
                    }

                }

                @Override
                public void revert(SQLiteDatabase db) {

                }
            },
            new Migration() {

                @Override
                public void apply(SQLiteDatabase db) {
                    // Existing rows receive slideshow_type 0 from the DEFAULT.
                    db.execSQL("ALTER TABLE slideshows ADD COLUMN slideshow_type INTEGER NON NULL DEFAULT 0");
                }

                @Override
                public void revert(SQLiteDatabase db) {

                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    // Slides link to slideshows by ss_id and are unique per slideshow and
                    // position, so inserting the same position again replaces the older slide.
                    db.execSQL("CREATE TABLE slides ("
                            + "_id INTEGER PRIMARY KEY,"
                            + "slideshow_ss_id INTEGER NON NULL,"
                            + "urls TEXT NON NULL,"
                            + "position INTEGER NON NULL,"
                            + "FOREIGN KEY(slideshow_ss_id) REFERENCES slideshows(ss_id), "
                            + "UNIQUE(slideshow_ss_id, position) ON CONFLICT REPLACE "
                            + ")");
                }

                @Override
                public void revert(SQLiteDatabase db) {
                    db.execSQL("DROP TABLE IF EXISTS slides");
                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    // Empties slideshow data through Util and also clears the sync timestamps held
                    // by SharedPrefUtils; only the database handle is passed on.
                    Util.clearSlideshowTables(db);
                    SharedPrefUtils.clearSyncTimestamps();
                }

                @Override
                public void revert(SQLiteDatabase db) {

                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    // Moves the single onboardingShown flag into a set of user IDs stored under
                    // onboardingShownForUsers. Example: flag true with user 42 signed in writes
                    // the set containing "42"; flag false, or a user ID of -1, writes no set.
                    Context context = App.getContext();
                    SharedPreferences sp = context.getSharedPreferences("preferences", Context.MODE_MULTI_PROCESS);
                    SharedPreferences.Editor editor = sp.edit();
                    Boolean shown = sp.getBoolean("onboardingShown", false);
                    if (shown) {
                        int userId = SharedPrefUtils.getUserId();
                        if (userId != -1) {
                            Set<String> userIds = new HashSet<>();
                            userIds.add(String.valueOf(userId));
                            editor.putStringSet("onboardingShownForUsers", userIds);
                        }
                    }
                    // The old key is removed in every case, and commit writes the change
                    // synchronously before the migration returns.
                    editor.remove("onboardingShown").commit();
                }

                @Override
                public void revert(SQLiteDatabase db) {

                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s TEXT", "slideshows", "user_photo_url"));
                }

                @Override
                public void revert(SQLiteDatabase db) {

                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER NON NULL", "slides", "num_clips"));
                    db.execSQL(String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s INTEGER NON NULL", "slides", "is_clipped"));
                    // Fills the two new columns on all existing slides with not clipped and zero
                    // clips.
                    ContentValues values = new ContentValues();
                    values.put("is_clipped", false);
                    values.put("num_clips", 0);
                    db.update("slides", values, null, null);
                }

                @Override
                public void revert(SQLiteDatabase db) {

                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    // Slides are deleted first because the subquery finds their ss_id values in
                    // slideshows; deleting those slideshows first would leave the subquery nothing
                    // to match and the slides would stay.
                    db.execSQL(String.format(Locale.US, "DELETE FROM %s WHERE %s IN (SELECT %s FROM %s WHERE %s=0)", "slides", "slideshow_ss_id", "ss_id", "slideshows", "num_slides"));
                    db.execSQL(String.format(Locale.US, "DELETE FROM %s WHERE %s=0", "slideshows", "num_slides"));
                }

                @Override
                public void revert(SQLiteDatabase db) {

                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    // The doubled percent signs in the format become literal %, so the pattern is
                    // LIKE '%profile_ghost_photo%.png' and every matching photo_url becomes NULL.
                    db.execSQL(String.format(Locale.US, "UPDATE %s SET %s = NULL WHERE %s LIKE '%%profile_ghost_photo%%.png'",
                            "users",
                            "photo_url",
                            "photo_url"));
                    App.getContext();
                }

                @Override
                public void revert(SQLiteDatabase db) {
                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    // Resets clip state on every slide to zero before the clip tables are created
                    // empty, so slide counts agree with an empty clips table.
                    db.execSQL(String.format(Locale.US, "UPDATE %s SET %s = 0, %s = 0", "slides", "is_clipped", "num_clips"));
                    db.execSQL("CREATE TABLE clips("
                            + "_id INTEGER PRIMARY KEY,"
                            + "clip_id INTEGER NON NULL,"
                            + "slide_record_id INTEGER NON NULL,"
                            + "num_clips INTEGER NON NULL,"
                            + "slideshow_title TEXT,"
                            + "author_name TEXT NON NULL, "
                            + "author_photo_url TEXT,"
                            + "FOREIGN KEY(slide_record_id) REFERENCES slides(_id)"
                            + ")");

                    db.execSQL("CREATE TABLE clipboards("
                            + "_id INTEGER PRIMARY KEY, "
                            + "clipboard_id INTEGER NON NULL, "
                            + "title TEXT,"
                            + "cover_photo TEXT,"
                            + "private INTEGER NON  NULL, "
                            + "clips_count INTEGER NON  NULL)");

                    db.execSQL("CREATE TABLE clipboard_details("
                            + "_id INTEGER PRIMARY KEY, "
                            + "clip_id INTEGER NON  NULL, "
                            + "clipboard_id INTEGER NON  NULL, "
                            + "position INTEGER NON  NULL)");
                }

                @Override
                public void revert(SQLiteDatabase db) {
                }
            },
            new Migration() {
                @Override
                public void apply(SQLiteDatabase db) {
                    // Sets both stored timestamps to 0 through SharedPrefUtils; this step changes
                    // nothing in the database.
                    SharedPrefUtils.setLongPreference("last_likes_update", 0L);
                    SharedPrefUtils.setLongPreference("last_uploads_update", 0L);
                }

                @Override
                public void revert(SQLiteDatabase db) {
                }
            }
    };

    /**
     * Synchronized so that concurrent first calls build only one helper; the helper takes
     * App.getContext(), so App must already have a context when this is first called.
     */
    public static synchronized DbHelper getInstance() {
		if (sInstance == null) {
			sInstance = new DbHelper();
		}
		return sInstance;
	}
	
	private DbHelper() {
		// Version is migrations.length + 12, currently 31; appending a migration raises it by one,
		// so existing installs go through onUpgrade on next open.
		super(App.getContext(), DB_NAME, null, migrations.length + DB_VERSION_OFFSET);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh database runs every migration in array order, reaching the same schema an
		// upgraded install gets, preference edits included.
		for (Migration m : migrations) {
			m.apply(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: stored version 29 and current 31 give v = 29 running migrations[17] and v = 30
		// running migrations[18]. A stored version below 12 has no migration at that index.
		for (int v = oldVersion; v < newVersion; ++v) {
			migrations[v - DB_VERSION_OFFSET].apply(db);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Example: going from 31 to 29 runs migrations[18].revert and then migrations[17].revert,
		// newest first; most reverts are empty, so later columns and tables usually stay in place.
		for (int v = oldVersion; v > newVersion; --v) {
			migrations[v - DB_VERSION_OFFSET - 1].revert(db);
		}
	}
	
	/**
	 * Both hooks do nothing by default, so each step overrides only the hooks it needs.
	 */
	private static class Migration {
		public void apply(SQLiteDatabase db) {}
		public void revert(SQLiteDatabase db) {}
	}

}

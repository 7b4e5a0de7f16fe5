/*
 * Converts a user profile between three forms: server JSON, ContentValues rows for a database
 * table, and Cursor rows read back from it. fromJson and makeValuesForInsert read the same JSON
 * keys. toContentValues writes the column names that fromCursor reads, so a column renamed in one
 * must be renamed in the other. Besides the profile fields kept by BaseUser, each object carries
 * two follow flags relative to the app user, stored as 1/0 integers. It also carries a record id
 * that stays -1 unless the object was built from a cursor row.
 */
package net.zenvilia.mobile.models;

import android.content.ContentValues;
import android.database.Cursor;

import net.zenvilia.mobile.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseUser {

    /**
     * Package-private and not final, so the JSON mapper can fill them.
     */
    int mRecordId = -1;
    /**
     * Read by both getNumUploads and getUploadCount, which return the same value.
     */
    int mNumUploads;

    /**
     * Written by setFollowing, setFollowed and setFollowedByAppUser alike, so all three change the
     * same flag.
     */
    private boolean mIsFollowedByAppUser;
    private boolean mIsFollowingAppUser;

    /**
     * No code in this class assigns these two, so they stay null and false unless other code in
     * the package sets them.
     */
    String mEmail;
    boolean mIsSuperUser;

    /**
     * Leaves every field at its default, with a record id of -1, for package code to fill in
     * afterwards.
     */
    User() {
    }

    private User(int recordId, int numUploads, int userId, String login, String name, String occupation,
                 String organization, String city, String country, String photoUrl, int followersCount,
                 int followingCount, boolean isLinkedInConnectUser, long linkedInUserId, boolean isFollowedByAppUser, boolean isFollowingAppUser) {

        super(userId, login, name, occupation, organization, city, country, photoUrl, followersCount,
                followingCount, isLinkedInConnectUser, linkedInUserId);

        mRecordId = recordId;
        mNumUploads = numUploads;
        mIsFollowedByAppUser = isFollowedByAppUser;
        mIsFollowingAppUser = isFollowingAppUser;
    }

    public static User fromJson(JSONObject user, boolean isFollowedByAppUser, boolean isFollowingAppUser) throws JSONException {
        // The keys upload_count, id and login must be present, or getInt or getString throws
        // JSONException. Missing counts and the LinkedIn id become 0, and a missing LinkedIn flag
        // becomes false.
        return new User(-1,
                user.getInt("upload_count"),
                user.getInt("id"),
                user.getString("login"),
                Util.jsonOptString(user, "return_name"),
                Util.jsonOptString(user, "occupation"),
                Util.jsonOptString(user, "organization"),
                Util.jsonOptString(user, "city"),
                Util.jsonOptString(user, "country"),
                Util.jsonOptString(user, "photo"),
                user.optInt("followers_count"),
                user.optInt("following_count"),
                user.optBoolean("is_linkedin_connect_user"),
                user.optLong("linkedin_userid"),
                isFollowedByAppUser, isFollowingAppUser);
    }

    /**
     * Builds an insert row straight from JSON without making a User first. It sets no _id, so the
     * database assigns the record id.
     */
    public static ContentValues makeValuesForInsert(final JSONObject user, boolean isFollowedByAppUser, boolean isFollowingAppUser) throws JSONException {
        ContentValues values = new ContentValues();

        values.put("num_uploads", user.getInt("upload_count"));
        values.put("user_id", user.getString("id"));
        values.put("login", user.getString("login"));
        values.put("name", Util.jsonOptString(user, "return_name"));
        values.put("occupation", Util.jsonOptString(user, "occupation"));
        values.put("organization", Util.jsonOptString(user, "organization"));
        values.put("city", Util.jsonOptString(user, "city"));
        values.put("country", Util.jsonOptString(user, "country"));
        values.put("photo_url", Util.jsonOptString(user, "photo"));
        // These two counts and the LinkedIn flag go in as strings taken from the JSON, not as
        // numbers or booleans.
        values.put("followers_count", Util.jsonOptString(user, "followers_count"));
        values.put("following_count", Util.jsonOptString(user, "following_count"));
        values.put("is_linkedin_connect_user", Util.jsonOptString(user, "is_linkedin_connect_user"));
        values.put("linkedin_userid", user.optLong("linkedin_userid"));
        // Stored as 1 or 0 because fromCursor reads these columns back as integers and treats any
        // value above 0 as true.
        values.put("is_followed_by_app_user", isFollowedByAppUser ? 1 : 0);
        values.put("is_following_app_user", isFollowingAppUser ? 1 : 0);

        return values;
    }

    public static ContentValues toContentValues(final User user) {
        ContentValues values = new ContentValues();

        // Writes the same columns as makeValuesForInsert but takes them from an existing object,
        // so the result can update a row.
        values.put("num_uploads", user.getNumUploads());
        values.put("user_id", user.getUserId());
        values.put("login", user.getLogin());
        values.put("name", user.getName());
        values.put("occupation", user.getOccupation());
        values.put("organization", user.getOrganization());
        values.put("city", user.getCity());
        values.put("country", user.getCountry());
        values.put("photo_url", user.getPhotoUrl());
        values.put("followers_count", user.getFollowersCount());
        values.put("following_count", user.getFollowingCount());
        // Stored as the text "true" or "false". fromCursor turns it back with
        // Boolean.parseBoolean, so only "true", in any letter case, reads back as true. A null or
        // any other text reads back as false.
        values.put("is_linkedin_connect_user", Boolean.toString(user.getIsLinkedInConnectUser()));
        values.put("linkedin_userid", user.getLinkedInUserId());
        values.put("is_followed_by_app_user", user.isFollowedByAppUser() ? 1 : 0);
        values.put("is_following_app_user", user.isFollowingAppUser() ? 1 : 0);

        return values;
    }

    /**
     * As toContentValues(User), with the two follow flags given here instead of the user's own.
     */
    public static ContentValues toContentValues(final User user, boolean isFollowedByAppUser, boolean isFollowingAppUser) {
        // ContentValues.put replaces a key that is already set, so the next two lines override the
        // flags copied from the user.
        ContentValues values = toContentValues(user);
        values.put("is_followed_by_app_user", isFollowedByAppUser ? 1 : 0);
        values.put("is_following_app_user", isFollowingAppUser ? 1 : 0);
        return values;
    }

    public static User fromCursor(Cursor cursor) {
        // A stored 1 gives true and 0 gives false; any other positive number would also read as
        // true.
        boolean isFollowedByAppUser = cursor.getInt(cursor.getColumnIndex("is_followed_by_app_user")) > 0;
        boolean isFollowingAppUser = cursor.getInt(cursor.getColumnIndex("is_following_app_user")) > 0;

        // The table's _id column becomes the record id, which is the only way an object gets one
        // other than -1.
        return new User(cursor.getInt(cursor.getColumnIndex("_id")),
                cursor.getInt(cursor.getColumnIndex("num_uploads")),
                cursor.getInt(cursor.getColumnIndex("user_id")),
                cursor.getString(cursor.getColumnIndex("login")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("occupation")),
                cursor.getString(cursor.getColumnIndex("organization")),
                cursor.getString(cursor.getColumnIndex("city")),
                cursor.getString(cursor.getColumnIndex("country")),
                cursor.getString(cursor.getColumnIndex("photo_url")),
                cursor.getInt(cursor.getColumnIndex("followers_count")),
                cursor.getInt(cursor.getColumnIndex("following_count")),
                Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_linkedin_connect_user"))),
                cursor.getLong(cursor.getColumnIndex("linkedin_userid")),
                isFollowedByAppUser, isFollowingAppUser);
    }

    public int getNumUploads() {
        return mNumUploads;
    }

    public int getUploadCount() {
        return mNumUploads;
    }

    public String getEmail() {
        return mEmail;
    }

    public boolean isSuperUser() {
        return mIsSuperUser;
    }

    public boolean isLinkedInConnectUser() {
        return getIsLinkedInConnectUser();
    }

    /**
     * The preference key under which the time of the user's last update is recorded.
     */
    public String getUpdateTime() {
        // Returns the same constant key for every instance, whatever the user's fields.
        return "last_user_update";
    }

    /**
     * Whether the app user follows this user.
     */
    public boolean isFollowing() {
        return mIsFollowedByAppUser;
    }

    public void setFollowing(boolean following) {
        mIsFollowedByAppUser = following;
    }

    public void setFollowed(boolean followed) {
        mIsFollowedByAppUser = followed;
    }

    /**
     * Whether this user follows the app user.
     */
    public void setFollower(boolean follower) {
        mIsFollowingAppUser = follower;
    }

    /**
     * Users are the same user when their ids match.
     */
    @Override
    public boolean equals(Object o) {
        // Compares only getId(), so two objects with different record ids or follow flags still
        // count as equal when their ids match.
        return o instanceof User && ((User) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        // Returns the same value that equals compares, so users that are equal also have equal
        // hash codes, as hash-based collections require.
        return getId();
    }

    /**
     * -1 for users built by fromJson or the no-argument constructor; otherwise the _id of the
     * cursor row.
     */
    public int getRecordId() {
        return mRecordId;
    }

    public boolean isFollowedByAppUser() {
        return mIsFollowedByAppUser;
    }

    public boolean isFollowingAppUser() {
        return mIsFollowingAppUser;
    }

    public void setFollowedByAppUser(boolean isFollowedByAppUser) {
        mIsFollowedByAppUser = isFollowedByAppUser;
    }

    public void setFollowingAppUser(boolean isFollowingAppUser) {
        mIsFollowingAppUser = isFollowingAppUser;
    }
}

/*
 * Holds one clipboard: its id, title, privacy flag, clip count and one cover photo URL picked from
 * the JSON cover_photo map. Instances come from JSON through the matching mapper, which calls
 * resolveCoverPhotoUrl when parsing ends. They also come from a database row through fromCursor,
 * which restores the already resolved URL directly. toContentValues writes the columns that
 * fromCursor reads. buildUrl and buildUrlWithReferrer form web links from a username and the id.
 * isClippingError checks a raw server reply for a clipboard error.
 */
package net.zenvilia.mobile.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;


import net.zenvilia.mobile.utils.UrlUtils;

import net.zenvilia.mobile.client.RawResponse;

import net.zenvilia.mobile.response.ClippingErrorResponse;

import timber.log.Timber;

@JsonObject
public class Clipboard implements Serializable {

    @JsonField(name = {"id"})
    int clipboardId;

    @JsonField(name = {"title"})
    String title;

    @JsonField(name = {"system_created"})
    boolean systemCreated = false;

    @JsonField(name = {"clips_count"})
    int clipsCount = 0;

    @JsonField(name = {"private"})
    boolean isPrivate;

    @JsonField(name = {"cover_photo"})
    Map<String, String> coverPhotos;

    //resolved from coverPhotos.
    String coverPhotoUrl = null;


    /**
     * Only fromCursor calls this, and systemCreated is always false for rows read from the
     * database because no column holds it.
     */
    private Clipboard(final int clipboardId, final String title, final boolean isPrivate, final int clipsCount,
                      final String coverPhotoUrl) {
        this.clipboardId = clipboardId;
        this.title = title;
        this.systemCreated = false;
        this.isPrivate = isPrivate;
        this.clipsCount = clipsCount;
        this.coverPhotoUrl = coverPhotoUrl;
    }

    public Clipboard() {

    }

    public static Clipboard fromCursor(Cursor cursor) {
        Clipboard clipboard;
        // private is stored as an integer: only 1 reads as true, and any other value reads as
        // false.
        clipboard = new Clipboard(
                cursor.getInt(cursor.getColumnIndex("clipboard_id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getInt(cursor.getColumnIndex("private")) == 1,
                cursor.getInt(cursor.getColumnIndex("clips_count")),
                cursor.getString(cursor.getColumnIndex("cover_photo")));
        return clipboard;
    }

    /**
     * Returns false for a null response or body, a body that fails to parse as a
     * ClippingErrorResponse, or a parsed reply whose isClipboardError is false. A parse failure is
     * logged, not thrown.
     */
    public static boolean isClippingError(RawResponse response) {
        if (response != null && response.body != null) {
            InputStream bodyStream = new ByteArrayInputStream(response.body);
            try {
                ClippingErrorResponse clippingErrorResponse = LoganSquare.parse(bodyStream,
                        ClippingErrorResponse.class);
                bodyStream.close();
                if (clippingErrorResponse != null && clippingErrorResponse.isClipboardError()) {
                    return true;
                }
            } catch (IOException e) {
                Timber.e(e, "unable to parse clipping error response: %s", e.getMessage());
            }
        }
        return false;
    }

    public int getClipsCount() {
        return clipsCount;
    }

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }

    public String buildUrl(String username) {
        // Joins a fixed site base, the username and the clipboard id as
        // base/username/clipboards/id. Locale.US keeps the id's digits in ASCII whatever the
        // device locale.
        return String.format(Locale.US, "%s/%s/clipboards/%s", "http://www.zenvilia.net", username, getClipboardId());
    }

    public String buildUrlWithReferrer(String username) {
        // Whatever UrlUtils.toReferrerParam returns for the id is appended directly after the
        // path; no separator is added here.
        String url = String.format("%s%s", buildUrl(username), UrlUtils.toReferrerParam(getClipboardId()));
        Timber.d("full url with referrer = " + url);
        return url;
    }

    public int getClipboardId() {
        return clipboardId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public boolean isSystemCreated() {
        return systemCreated;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("clipboard_id", getClipboardId());
        cv.put("title", getTitle());
        // The flag is stored as 1 or 0, matching the == 1 test in fromCursor.
        cv.put("private", (isPrivate() ? 1 : 0));
        cv.put("clips_count", getClipsCount());
        // The cover_photo column holds the single resolved URL, not the map, so a clipboard loaded
        // from the database has coverPhotos null.
        cv.put("cover_photo", getCoverPhotoUrl());
        return cv;
    }

    @OnJsonParseComplete
    void resolveCoverPhotoUrl() {
        // expecting only one photo. Picked first one.
        if (coverPhotos != null && coverPhotos.values() != null && coverPhotos.values().iterator().hasNext()) {
            // With several entries, the URL picked follows the map's iteration order. The mapper
            // builds a HashMap, so this is not necessarily the first key in the JSON. A key whose
            // value is null sets coverPhotoUrl to null.
            coverPhotoUrl = coverPhotos.values().iterator().next();
        }
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.coverPhotoUrl = coverPhotoUrl;
    }

    public void setPrivate(final Boolean isPrivate) {
        // Because the Boolean is unboxed, a null argument throws NullPointerException.
        this.isPrivate = isPrivate.booleanValue();
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Holds one clip: its id, count, slideshow title and author details. A clip is filled from JSON by
 * the matching mapper, from a database row by fromCursor, or by the constructor. toContentValues
 * writes the columns that fromCursor reads, plus slide_record_id. equals and hashCode compare the
 * five stored fields, so clips can be matched after such round trips. Several getters are aliases
 * that read the same fields under display names.
 */
package net.zenvilia.mobile.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

import net.zenvilia.mobile.utils.UrlUtils;

@JsonObject
public class Clip implements Serializable {

    /**
     * This stays 0 when the JSON has no id key, because parsing starts from the no-argument
     * constructor.
     */
    @JsonField(name = {"id"})
    int clipId = 0;

    @JsonField(name = {"count"})
    int numClips = 0;

    @JsonField(name = {"slideshow_title"})
    String slideshowTitle = null;

    @JsonField(name = {"author_photo"})
    String authorPhotoUrl = null;

    @JsonField(name = {"author_name"})
    String authorName = null;

    /**
     * The slideshow the clip was taken from, when known; not part of the JSON.
     */
    int slideshowId = 0;

    public Clip() {

    }

    public Clip(final int clipId, final int numClips, final String slideshowTitle, final String authorName,
                final String authorPhotoUrl) {
        this.clipId = clipId;
        this.numClips = numClips;
        this.slideshowTitle = slideshowTitle;
        this.authorName = authorName;
        this.authorPhotoUrl = authorPhotoUrl;
    }

    /**
     * The cursor must sit on a row that has the columns clip_id, num_clips, slideshow_title,
     * author_name and author_photo_url. slideshowId is not read and stays 0.
     */
    public static Clip fromCursor(Cursor cursor) {
        int clipId = cursor.getInt(cursor.getColumnIndex("clip_id"));
        int numClips = cursor.getInt(cursor.getColumnIndex("num_clips"));
        String slideshowTitle = cursor.getString(cursor.getColumnIndex("slideshow_title"));
        String authorName = cursor.getString(cursor.getColumnIndex("author_name"));
        String authorPhotoUrl = cursor.getString(cursor.getColumnIndex("author_photo_url"));
        return new Clip(clipId, numClips, slideshowTitle, authorName, authorPhotoUrl);
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorPhotoUrl() {
        // Returns the stored value passed through UrlUtils.toAbsoluteUrl rather than the raw
        // field. JSON output, the thumbnail URL and stored rows all go through this getter.
        return UrlUtils.toAbsoluteUrl(this.authorPhotoUrl);
    }

    public int getClipId() {
        return clipId;
    }

    /**
     * getId and getClipId read the same field, as do getClipCount and getNumClips.
     */
    public int getId() {
        return clipId;
    }

    public int getClipCount() {
        return numClips;
    }

    public void setClipCount(final int clipCount) {
        this.numClips = clipCount;
    }

    /**
     * The slideshow title, shown as the clip's title.
     */
    public String getTitle() {
        return slideshowTitle;
    }

    /**
     * The author's name, shown under the title.
     */
    public String getDescription() {
        return authorName;
    }

    public String getThumbnailUrl() {
        return getAuthorPhotoUrl();
    }

    public void setSlideshowId(final int slideshowId) {
        this.slideshowId = slideshowId;
    }

    public int getNumClips() {
        return numClips;
    }

    @Override
    public boolean equals(final Object other) {
        // if they're the same object and not null
        if (other == this) return true;
        // objects should be of the same class
        if (other == null) return false;
        // Comparing exact classes means an instance of a subclass is never equal to a plain Clip,
        // even when every field matches.
        if (!other.getClass().equals(this.getClass())) return false;

        // compare all fields
        Clip otherClip = (Clip) other;

        // slideshowId is not compared, so two clips that differ only in slideshowId are equal.
        if (otherClip.clipId != this.clipId) return false;
        if (otherClip.numClips != this.numClips) return false;
        // TextUtils.equals treats two nulls as equal, which matches hashCode mapping a null string
        // to 0.
        if (!TextUtils.equals(otherClip.slideshowTitle, this.slideshowTitle)) return false;
        if (!TextUtils.equals(otherClip.authorName, this.authorName)) return false;
        if (!TextUtils.equals(otherClip.authorPhotoUrl, this.authorPhotoUrl)) return false;
        return true;
    }

    public String getSlideshowTitle() {
        return slideshowTitle;
    }

    /**
     * slideRecordId links the row to a parent record chosen by the caller. The author_photo_url
     * column receives the converted URL from getAuthorPhotoUrl, and fromCursor later loads that
     * value back as the raw field.
     */
    public ContentValues toContentValues(final long slideRecordId) {
        ContentValues cv = new ContentValues();
        cv.put("slide_record_id", slideRecordId);
        cv.put("clip_id", getClipId());
        cv.put("num_clips", getNumClips());
        cv.put("slideshow_title", getSlideshowTitle());
        cv.put("author_name", getAuthorName());
        cv.put("author_photo_url", getAuthorPhotoUrl());
        return cv;
    }

    public void setAuthorName(final String authorName) {
        this.authorName = authorName;
    }

    @Override
    public int hashCode() {
        // Example: clipId 5, numClips 2 and all strings null give 17*31+5 = 532, then 532*31+2 =
        // 16494. Three more multiplications by 31, one for each null string, end at 491372754.
        int hashCode = 17;
        hashCode = 31 * hashCode + clipId;
        hashCode = 31 * hashCode + numClips;
        hashCode = 31 * hashCode + ((slideshowTitle == null) ? 0 : slideshowTitle.hashCode());
        hashCode = 31 * hashCode + ((authorName == null) ? 0 : authorName.hashCode());
        hashCode = 31 * hashCode + ((authorPhotoUrl == null) ? 0 : authorPhotoUrl.hashCode());
        return hashCode;
    }

    public void setAuthorPhotoUrl(final String authorPhotoUrl) {
        this.authorPhotoUrl = authorPhotoUrl;
    }

    public void setClipId(final int clipId) {
        this.clipId = clipId;
    }

    public void setNumClips(final int numClips) {
        this.numClips = numClips;
    }

    public void setSlideshowTitle(final String slideshowTitle) {
        this.slideshowTitle = slideshowTitle;
    }

}

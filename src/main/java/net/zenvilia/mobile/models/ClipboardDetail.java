package net.zenvilia.mobile.models;

import android.content.ContentValues;

/**
 * A row of clipboard_details: which clip sits in which clipboard, and at what position.
 */
public class ClipboardDetail {

    public static ContentValues toContentValues(int clipboardId, int clipId, int position) {
        ContentValues cv = new ContentValues();
        cv.put("clipboard_id", clipboardId);
        cv.put("clip_id", clipId);
        cv.put("position", position);
        return cv;
    }
}

package net.zenvilia.mobile;

import android.provider.BaseColumns;

/**
 * Entry for the clips table: one row per clip, pointing at its slide row through
 * COLUMN_NAME_SLIDE_RECORD_ID (the local slides._id).
 */
public interface DbContract$ClipEntry extends BaseColumns {
    String TABLE_NAME = "clips";

    String COLUMN_NAME_CLIP_ID = "clip_id"; // references the remote id provided by the API
    String COLUMN_NAME_SLIDE_RECORD_ID = "slide_record_id";
    String COLUMN_NAME_NUM_CLIPS = "num_clips";
    String COLUMN_NAME_SLIDESHOW_TITLE = "slideshow_title";
    String COLUMN_NAME_AUTHOR_NAME = "author_name";
    String COLUMN_NAME_AUTHOR_PHOTO_URL = "author_photo_url";

    /**
     * Leaves out _ID and COLUMN_NAME_SLIDE_RECORD_ID. clip_id is qualified with the table name
     * because the clips queries join clipboard_details, which has a clip_id column too.
     */
    String[] COLUMNS = new String[]{
            TABLE_NAME + "." + COLUMN_NAME_CLIP_ID,
            COLUMN_NAME_NUM_CLIPS,
            COLUMN_NAME_SLIDESHOW_TITLE,
            COLUMN_NAME_AUTHOR_NAME,
            COLUMN_NAME_AUTHOR_PHOTO_URL
    };
}

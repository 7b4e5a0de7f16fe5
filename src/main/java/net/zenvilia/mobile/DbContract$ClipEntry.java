package net.zenvilia.mobile;

import android.provider.BaseColumns;

/**
 * Entry for the clips table: one row per clip, pointing at its slide row through slide_record_id
 * (the local slides._id).
 */
public interface DbContract$ClipEntry extends BaseColumns {

    /**
     * Leaves out _ID and slide_record_id. clip_id is qualified with the table name because the
     * clips queries join clipboard_details, which has a clip_id column too.
     */
    String[] COLUMNS = new String[]{
            "clips.clip_id",
            "num_clips",
            "slideshow_title",
            "author_name",
            "author_photo_url"
    };
}

/*
 * Builds a CursorLoader that queries one slideshow row, addressed by appending the record ID taken
 * from a Bundle to the provider's slideshows URI.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;
import android.os.Bundle;

import net.zenvilia.mobile.providers.SlideshareProvider;

public class SlideshowByRecordIdLoader extends CursorLoader {
    public static final String KEY_RECORD_ID = "record_id";

    public static SlideshowByRecordIdLoader create(Context context, Bundle args) {
        int slideshowRecordId = args.getInt(KEY_RECORD_ID, -1);

        // -1 doubles as the missing-key sentinel, so a bundle that really holds -1 as its ID is
        // rejected as well.
        if (slideshowRecordId == -1) {
            throw new IllegalArgumentException("The bundle must contain a record ID");
        }

        return new SlideshowByRecordIdLoader(context, slideshowRecordId);
    }

    private SlideshowByRecordIdLoader(Context context, int slideshowRecordId) {
        super(context, Uri.withAppendedPath(SlideshareProvider.slideshowsUri,
                String.valueOf(slideshowRecordId)), null, null, null, null);
    }
}

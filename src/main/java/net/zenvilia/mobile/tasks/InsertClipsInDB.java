/*
 * Writes the clips attached to a slideshow's slides into the database, all in one transaction. For
 * each slide, the slideshow id, the slide's position in the list, its clip and the slide itself go
 * to SlideshareProviderHelper.addSlideToClip.
 */
package net.zenvilia.mobile.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.nbarraille.loom.Task;

import java.util.List;

import net.zenvilia.mobile.DbHelper;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

public class InsertClipsInDB extends Task {

    @Override
    protected String getName() {
        return "insert_clips_in_db";
    }
    private List slides;
    private int slideshowId;

    public InsertClipsInDB(List slides, int slideshowId) {
        this.slides = slides;
        this.slideshowId = slideshowId;
    }

    @Override
    protected void runTask() {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();

        try {
            db.beginTransaction();
            for (int i = 0; i < slides.size(); i++) {
                Slide slide = (Slide) slides.get(i);
                // Null slides and slides without a clip are skipped, but i still advances, so the
                // index passed stays the slide's list position: with slides [A, null, C], C is
                // written with index 2.
                if (slide != null && slide.getClip() != null) {
                    SlideshareProviderHelper.addSlideToClip(
                            db,
                            slideshowId,
                            i,
                            slide.getClip(),
                            slide
                    );
                }
            }
            // Reached only if every addSlideToClip call returned normally; otherwise
            // endTransaction rolls all of them back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

package net.zenvilia.mobile.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.nbarraille.loom.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.DbHelper;
import net.zenvilia.mobile.models.Clipboard;

/**
 * Replaces the whole clipboards table with the map's values; the map keys are ignored.
 */
public class InsertClipboardsInDB extends Task {

    @Override
    protected String b() {
        return "insert_clipboards_in_db";
    }
    private Map clipboards;

    public InsertClipboardsInDB(Map clipboards) {
        this.clipboards = clipboards;
    }

    @Override
    protected void c() {
        // A null where clause deletes every row, so an empty map leaves the table empty.
        DbHelper.getInstance().getWritableDatabase().delete("clipboards", null, null);

        List newClipboards = new ArrayList(clipboards.values());

        insertClipboards(newClipboards);
    }

    private void insertClipboards(List clipboards) {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();

        try {
            // The inserts share one transaction. If any insert throws, endTransaction runs without
            // setTransactionSuccessful and every insert rolls back.
            db.beginTransaction();
            for (Clipboard clipboard : (List<Clipboard>) clipboards) {
                db.insert("clipboards", null, clipboard.toContentValues());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

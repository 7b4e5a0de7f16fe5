/*
 * Replaces the whole clipboards table with the values of the given map, in one transaction, so the
 * table ends up either fully replaced or unchanged. The map's keys are ignored; each value is cast
 * to Clipboard and written from its toContentValues().
 */
package net.zenvilia.mobile.tasks;

import android.database.sqlite.SQLiteDatabase;

import com.nbarraille.loom.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.DbHelper;
import net.zenvilia.mobile.models.Clipboard;

public class InsertClipboardsInDB extends Task {

    @Override
    protected String getName() {
        return "insert_clipboards_in_db";
    }
    private Map clipboards;

    public InsertClipboardsInDB(Map clipboards) {
        this.clipboards = clipboards;
    }

    @Override
    protected void runTask() {
        // An empty map still clears the table, because the delete below runs whatever the list
        // holds.
        List newClipboards = new ArrayList(clipboards.values());

        insertClipboards(newClipboards);
    }

    private void insertClipboards(List clipboards) {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();

        try {
            // The delete and the inserts share one transaction. If any of them throws, endTransaction runs
            // without setTransactionSuccessful and the delete and every insert roll back.
            db.beginTransaction();
            // A null where-clause deletes every row of the table.
            db.delete("clipboards", null, null);
            for (Clipboard clipboard : (List<Clipboard>) clipboards) {
                db.insert("clipboards", null, clipboard.toContentValues());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

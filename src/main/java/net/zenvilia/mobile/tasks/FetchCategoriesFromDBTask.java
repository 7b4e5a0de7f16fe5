/*
 * Queries the following-categories content URI for the distinct category_id column and turns each
 * id into a Category with Category.fromId. The list is kept in a field and is set only by runTask,
 * so buildSuccessEvent must run after it; Success then carries that same list.
 */
package net.zenvilia.mobile.tasks;

import android.database.Cursor;

import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.SuccessEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.providers.SlideshareProvider;

/**
 * Reads the categories the app user follows from the local database.
 */
public class FetchCategoriesFromDBTask extends Task {

    private List<Category> categories;

    @Override
    protected String getName() {
        return "FetchCategoriesFromDBTask";
    }

    @Override
    protected void runTask() {
        Cursor c = App.getContext().getContentResolver().query(
                SlideshareProvider.followingCategoriesUri,
                new String[]{String.format(Locale.US, "DISTINCT %s", "category_id")},
                null, null, null);
        // Sized from the row count up front; a query with no rows gives an empty list, not null.
        categories = new ArrayList<>(c.getCount());
        try {
            while (c.moveToNext()) {
                categories.add(Category.fromId(c.getInt(c.getColumnIndex("category_id"))));
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            c.close();
        }
    }

    @Override
    protected SuccessEvent buildSuccessEvent() {
        return new Success(categories);
    }

    public static class Success extends SuccessEvent {
        public final List<Category> categories;

        public Success(List<Category> categories) {
            this.categories = categories;
        }
    }
}

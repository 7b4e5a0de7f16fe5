package net.zenvilia.mobile.ui.search;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

/**
 * Adapter for search query suggestions. These are the queries the user entered in the past.
 */
public class SuggestionSimpleCursorAdapter extends SimpleCursorAdapter {

    public SuggestionSimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public CharSequence convertToString(Cursor cursor)
    {
        // The cursor must have a "suggestion" column, as SuggestionsDatabase builds it.
        int index = cursor.getColumnIndex("suggestion");
        return cursor.getString(index);
    }

    @Override
    public int getCount() {
        // Caps the dropdown at 10 rows even though up to 30 queries are stored.
        return Math.min(10, super.getCount());
    }
}

/*
 * Connects a SearchView to SuggestionsDatabase. As the text changes, it installs a new cursor
 * adapter over the matching past queries. On submit, it stores the query and then forwards the
 * submit to the optional listener. attachTo must run before any text event, because it stores the
 * search view that onQueryTextChange and onSuggestionClick use and registers this object as both
 * listeners.
 */
package net.zenvilia.mobile.ui.search;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;

import net.zenvilia.mobile.R;

/**
 * Adapts search view to provide suggestions for search queries. These are the queries
 * the user entered in the past.
 */
public class SuggestionsProvider implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {
    private Context context;
    private SearchView searchView;
    @Nullable
    private SearchView.OnQueryTextListener listener;
    private SuggestionsDatabase database;

    public SuggestionsProvider(Context context, @Nullable SearchView.OnQueryTextListener listener) {
        this.context = context;
        this.database = new SuggestionsDatabase();
        this.listener = listener;
    }

    public void refresh() {
        database.reload();
        // Rebuilds the adapter with an empty query, which matches every stored suggestion. This
        // needs attachTo to have run.
        onQueryTextChange("");
    }

    public void attachTo(SearchView searchView) {
        this.searchView = searchView;

        // Remove the default require-characters typed setting
        SearchView.SearchAutoComplete sac =
                (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        // A threshold of 0 lets the dropdown offer suggestions before anything is typed.
        sac.setThreshold(0);

        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The query is stored before the listener runs, so the next text change already lists it.
        database.addSuggestion(query);
        if (listener != null) {
            listener.onQueryTextSubmit(query);
        }
        // Returns true whatever the listener returns, marking the submit as handled.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        Cursor cursor = database.getSuggestions(query);
        // A new adapter is built for every text change, and SuggestionSimpleCursorAdapter caps the
        // visible rows at 10.
        searchView.setSuggestionsAdapter(
                new SuggestionSimpleCursorAdapter(context,
                        android.R.layout.simple_list_item_1,
                        cursor,
                        SuggestionsDatabase.getFromColumns(),
                        SuggestionsDatabase.getToViewIds(),
                        0));

        // Returns true only when at least one suggestion matched.
        return cursor.getCount() > 0;
    }

    @Override
    public boolean onSuggestionSelect(int i) {
        // Returns false so SearchView applies its default handling to a highlighted suggestion.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int i) {
        CursorAdapter adapter = searchView.getSuggestionsAdapter();
        Cursor cursor = (Cursor) adapter.getItem(i);

        int index = cursor.getColumnIndex("suggestion");
        String suggestion = cursor.getString(index);
        // The chosen suggestion is put into the field without submitting it. Returning true skips
        // SearchView's default click handling.
        searchView.setQuery(suggestion, false);
        return true;
    }
}

/*
 * Keeps recent search queries in memory as a newest-first list, loaded from and saved back through
 * SnappyDBUtils. addSuggestion moves a query to the front, trims the list to 30 and persists the
 * whole list. getSuggestions filters by case-insensitive substring and wraps the matches in a
 * MatrixCursor whose "suggestion" column matches getFromColumns.
 */
package net.zenvilia.mobile.ui.search;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import net.zenvilia.mobile.utils.SnappyDBUtils;

/**
 * Database holding previous user search queries.
 * All queries are stored in lower case.
 */

public class SuggestionsDatabase {
    /**
     * A raw list of strings, newest first.
     */
    private LinkedList suggestions;

    public SuggestionsDatabase() {
        reload();
    };

    public void reload() {
        String[] latest = SnappyDBUtils.getSearchSuggestions();
        // Copied into a LinkedList so entries can be removed and added at both ends, which the
        // fixed-size list from Arrays.asList does not allow.
        suggestions = new LinkedList<String>(Arrays.asList(latest));
    }

    public Cursor getSuggestions(String query) {
        List matches = findMatches(query);
        return buildCursor(matches);
    }

    public void addSuggestion(String query) {
        // Lowercasing, in the default locale, makes "Java" and "java" the same entry, so the
        // remove below finds an earlier copy in either case.
        String lowercaseQuery = query.toLowerCase();
        // Remove any duplicate and put this query up front
        suggestions.remove(lowercaseQuery);
        suggestions.addFirst(lowercaseQuery);

        // Keep at most 30 suggestions
        while (suggestions.size() > 30) {
            // When adding pushes the size to 31, the oldest entry, at the end, is dropped.
            suggestions.removeLast();
        }

        // Persist the suggestions
        SnappyDBUtils.saveSearchSuggestions((String[]) suggestions.toArray(new String[0]));
    }

    public static String[] getFromColumns() {
        return new String[]{"suggestion"};

    }

    public static int[] getToViewIds() {
        return new int[]{ android.R.id.text1 };
    }

    private List findMatches(String query) {
        List listMatches = new ArrayList();
        for (Object obj : suggestions) {
            String suggestion = (String)obj;
            // Every string contains the empty string, so an empty query matches all suggestions in
            // newest-first order.
            if (suggestion.toLowerCase().contains(query.toLowerCase())) {
                listMatches.add(suggestion);
            }
        }
        return listMatches;
    }

    private MatrixCursor buildCursor(List matches) {
        // CursorAdapter needs an "_id" column, so the row index serves as the id. For example,
        // matches [a, b] give the rows (0, a) and (1, b).
        String[] names = {"_id", "suggestion"};
        MatrixCursor mc = new MatrixCursor(names);

        for (int i = 0; i < matches.size(); i++) {
            mc.addRow(new Object[]{i, matches.get(i)});
        }

        return mc;
    }
}

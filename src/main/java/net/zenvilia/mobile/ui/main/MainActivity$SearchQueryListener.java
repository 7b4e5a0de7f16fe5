/*
 * Handles submitted searches: it closes the keyboard, opens the results screen, collapses the
 * search view and empties the query. Both callbacks return true, so the events count as handled
 * and typing itself triggers nothing here.
 */
package net.zenvilia.mobile.ui.main;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.view.inputmethod.InputMethodManager;

class MainActivity$SearchQueryListener implements SearchView.OnQueryTextListener {
    final MainActivity activity;

    MainActivity$SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Closes the keyboard
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.activity.searchView.getWindowToken(), 0);
        activity.performSearch(query);
        activity.collapseSearch();
        // Passing false clears the text without submitting it again.
        this.activity.searchView.setQuery("", false);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }
}

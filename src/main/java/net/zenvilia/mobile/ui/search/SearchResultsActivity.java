/*
 * Hosts one search results fragment and keeps the current query in the action bar title. On first
 * creation the query comes from the launching intent's extras and is handed to a newly added
 * fragment tagged "search_results". After recreation the query is read back from the saved state,
 * and the fragment manager restores the fragment. A search action in the intent is handled in
 * onResume. Queries submitted from the menu's search view reach performSearch through
 * SuggestionsProvider, which records each query before calling the inner listener. performSearch
 * looks up the tagged fragment, so it relies on onCreate having added it.
 */
package net.zenvilia.mobile.ui.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import net.zenvilia.mobile.IntentsUtil;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.ui.SlideshareActivity;
import net.zenvilia.mobile.ui.SlideshareActivity.Feature;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

public class SearchResultsActivity extends SlideshareActivity {

    SearchView searchView;
    MenuItem searchMenuItem;
    /**
     * The last query searched, saved in onSaveInstanceState and shown as the action bar title. It
     * stays null when the intent carried no extras.
     */
    private String query;

    @Override
    protected Feature[] getFeatures() {
        // Returns an empty array, so this screen asks the base class for no features.
        return new Feature[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores the existing one, and adding again would put a second fragment under the same
        // tag.
        if (savedInstanceState == null) {
            if (extras != null) {
                query = extras.getString("query");
            }

            // The query may be null here; the fragment then shows its empty view instead of
            // loading.
            SearchResultsFragment fragment = SearchResultsFragment.newInstance(query);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, "search_results")
                    .commit();
        } else {
            query = savedInstanceState.getString("query");
        }

        Timber.d("Creating SearchResultsActivity with query " + query);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(query);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        String action;
        // The assignment inside the condition reads the action only after the intent is known to
        // be non-null.
        if (intent != null && (action = intent.getAction()) != null) {
            if (action.equalsIgnoreCase("com.google.android.gms.actions.SEARCH_ACTION")) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                Timber.d("search query: " + query);

                // Logged-out users are sent to a login screen built from this intent instead of
                // searching here.
                if (SharedPrefUtils.isLoggedIn()) {
                    performSearch(query);
                } else {
                    startActivity(IntentsUtil.createLoginIntent(intent));
                }
                // The action is handled once, so later resumes do not repeat it.
                intent.setAction(null);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the savedInstanceState branch in onCreate, which reads the same "query" key.
        outState.putString("query", query);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_results, menu);

        searchMenuItem = menu.findItem(R.id.item_search);

        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        // The provider becomes the search view's text and suggestion listener. It stores each
        // submitted query as a suggestion and then forwards the submit to SearchQueryListener.
        SuggestionsProvider provider = new SuggestionsProvider(this, new SearchQueryListener());
        provider.attachTo(searchView);

        searchView.setQueryHint(getString(R.string.find_slideshows));

        // On tablets the search field stays expanded instead of collapsing to an icon, and it is
        // made non-focusable so it does not take focus by itself.
        if (Util.isTabletActivity(this)) {
            searchView.setIconifiedByDefault(false);
            searchView.setFocusable(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home (up) button behaves like back.
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Reruns the search in the fragment added by onCreate. Passing true for restartLoader destroys
     * the old results loader first. The new query is then recorded for the title and the saved
     * state.
     */
    final void performSearch(String query) {
        SearchResultsFragment fragment = (SearchResultsFragment)getSupportFragmentManager().findFragmentByTag("search_results");
        fragment.search(query, true);

        this.query = query;
        getSupportActionBar().setTitle(query);
    }

    /**
     * Receives the submits that SuggestionsProvider forwards after it has stored the query.
     */
    private class SearchQueryListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden before searching so the results are not covered.
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

            performSearch(query);

            // Collapsing the action view and clearing its text resets the field for the next
            // query. Passing false to setQuery keeps the empty string from being submitted.
            searchMenuItem.collapseActionView();
            searchView.setQuery("", false);

            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // Returns true without acting. SuggestionsProvider handles text changes itself and
            // does not forward them here.
            return true;
        }
    }
}

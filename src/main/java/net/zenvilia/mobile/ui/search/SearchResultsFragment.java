/*
 * Shows search results for one query in a list or grid fed by a loader with id 0. search()
 * switches to the loading state and starts or restarts that loader. Results arrive in
 * handleResult, which fills the adapter and picks LOADED or EMPTY. updateViewState maps that state
 * to which of the progress bar, list and empty view is visible. The endless scroll listener
 * reports loaded counts to the loader through onLoadMore and hides the footer at 100. The query
 * survives recreation through the arguments and the saved state.
 */
package net.zenvilia.mobile.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.linkedin.android.perftimer.PerfTimer;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.IntentsUtil;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.loaders.LoadResult;
import net.zenvilia.mobile.loaders.PaginatedLoader;
import net.zenvilia.mobile.loaders.SearchResultsLoader;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.widgets.EndlessScrollListener;

import timber.log.Timber;

public class SearchResultsFragment extends Fragment {

    /**
     * LOADING shows only the progress bar, LOADED only the list, and EMPTY only the empty view.
     */
    enum State {LOADING, LOADED, EMPTY }

    SearchResultsAdapter adapter;
    AbsListView listView;
    View footerView;
    private View emptyView;
    private ProgressBar progressBar;
    private String query;
    /**
     * Set before each updateViewState call. It has no value until onCreateView or search runs.
     */
    State state;

    /**
     * Created once per fragment, so every initLoader call gets the same callbacks object.
     */
    private LoaderManager.LoaderCallbacks loaderCallbacks = new SearchResultsLoaderCallbacks();

    public static SearchResultsFragment newInstance(String query) {
        SearchResultsFragment f = new SearchResultsFragment();

        Bundle args = new Bundle();
        // Arguments survive recreation, unlike fields. A null query is stored as it is and leads
        // to the empty view.
        args.putString("query", query);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the saved query takes precedence over the arguments, because search()
        // may have replaced the query the fragment was created with.
        if (savedInstanceState == null) {
            query = getArguments().getString("query");
        } else {
            query = savedInstanceState.getString("query");
        }

        if (query == null) {
            Timber.d("Creating SearchResultsFragment with no query");
        } else {
            Timber.d("Creating SearchResultsFragment with query %s", query);
        }

        // Page tracking is sent from onCreate, so it fires again each time the fragment is
        // recreated.
        LITrackingClient.setCurrentPage("search_results");
        LITrackingClient.sendPageView("search_results");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_results, container, false);

        listView = (AbsListView)rootView.findViewById(R.id.list);
        // The footer is inflated against the list to get layout params, but it is not attached
        // there. addFooterView attaches it below the rows.
        footerView = inflater.inflate(R.layout.list_footer_load_more, listView, false);

        // The layout may hold either a grid with header and footer support or a plain ListView.
        // AbsListView has no addFooterView, so each case is cast. In both cases the footer is
        // added before setAdapter and is not selectable.
        if (listView instanceof GridViewWithHeaderAndFooter) {
            ((GridViewWithHeaderAndFooter) listView).addFooterView(footerView, null, false);
        } else {
            ((ListView) listView).addFooterView(footerView, null, false);
        }

        progressBar = (ProgressBar)rootView.findViewById(R.id.progress);
        emptyView = rootView.findViewById(R.id.empty);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, which returns the
                // Slideshow at that index.
                Slideshow slideshow = (Slideshow)parent.getItemAtPosition(position);

                IntentsUtil.startPlayerForSlideshow(SearchResultsFragment.this, slideshow, 0, 0);

                Map properties = new HashMap<>();
                // The tracked position is zero-based.
                properties.put("searchResultNumber", Integer.toString(position));
                properties.put("slideshowId", Integer.toString(slideshow.getId()));
                LITrackingClient.sendEventMetric("searchresult_tap", properties);
            }
        });

        adapter = new SearchResultsAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);

        // With no query there is nothing to load, so the empty view is shown directly.
        if (query == null) {
            Timber.d("No search query, showing empty view");
            state = State.EMPTY;
            updateViewState();
        } else {
            // Passing false keeps any existing loader for id 0. After recreation, initLoader
            // reconnects to that loader rather than forcing a new one.
            search(query, false);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("query", query);
    }

    /**
     * Called from onCreateView and by the activity for new queries. It touches footerView and the
     * state views, so onCreateView must have run first.
     */
    public void search(String query, boolean restartLoader) {
        PerfTimer.startTimer("slideshare_android_search_query");

        state = State.LOADING;
        updateViewState();

        this.query = query;
        // The values 12, 100 and 0 are passed as they are to SearchResultsLoader. The 100 equals
        // the threshold that onLoadMore uses to hide the footer.
        Bundle loaderArgs = SearchResultsLoader.createArguments(12, 100, 0, query);
        if (restartLoader) {
            // initLoader reuses an existing loader with the same id and ignores new arguments. For
            // a new query the old loader is therefore destroyed first; otherwise the previous
            // loader would be kept.
            getLoaderManager().destroyLoader(0);
        }
        // The footer may have been hidden by onLoadMore during the previous query.
        footerView.setVisibility(View.VISIBLE);
        getLoaderManager().initLoader(0, loaderArgs, loaderCallbacks);
    }

    final void updateViewState() {
        switch (state) {
            case LOADING:
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case LOADED:
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            case EMPTY:
                emptyView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                break;
        }
    }

    private class SearchResultsLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoadResult> {

        @Override
        public Loader<LoadResult> onCreateLoader(int loaderId, Bundle loaderArgs) {
            // Only id 0 is used; any other id throws.
            switch (loaderId) {
                case 0:
                    return SearchResultsLoader.newInstance(getActivity(), loaderArgs);
            }

            throw new IllegalArgumentException("Unknown loader id: " + loaderId);
        }

        @Override
        public void onLoadFinished(Loader<LoadResult> loader, LoadResult loadResult) {
            handleResult(loader, loadResult);
        }

        @Override
        public void onLoaderReset(Loader<LoadResult> loader) {
            // On reset a fresh empty adapter is installed instead of clearing the old one. The
            // field is replaced so that handleResult fills the new adapter.
            adapter = new SearchResultsAdapter();
            listView.setAdapter(adapter);
        }

        public void handleResult(Loader<LoadResult> loader, LoadResult result) {
            switch (loader.getId()) {
                case 0:
                    // A failed load shows a toast but falls through. Whatever value the result
                    // holds still goes to the adapter, and a null or empty value gives EMPTY.
                    if (!result.isSuccess()) {
                        Exception error = result.getError();
                        Timber.d(error, "Couldn't retrieve search results: " + error.getMessage());
                        if (error instanceof NoNetworkErrorException) {
                            Util.showNoNetworkToast();
                        } else {
                            Toast toast = Toast.makeText(getActivity(), R.string.error_unknown, Toast.LENGTH_SHORT);
                            // The toast is shown at the top of the screen, centred horizontally.
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                        }
                    }

                    List items = (List)result.getValue();
                    adapter.setItems(items);
                    // Called for every result, success or failure, so the scroll listener is
                    // notified even when a load fails.
                    scrollListener.onLoadingFinished();

                    // Null and empty lists both give EMPTY. For example, 0 items shows the empty
                    // view, while 1 or more shows the list.
                    state = items != null && items.size() > 0 ? State.LOADED : State.EMPTY;
                    if (items != null) {
                        Timber.d("Finished loading %d slideshows", items.size());
                    }
                    updateViewState();

                    // Paired with the startTimer call in search() under the same timer name.
                    PerfTimer.stopTimer("slideshare_android_search_query");
                    break;
                default:
                    throw new IllegalArgumentException("Unknown loader id: " + loader.getId());
            }
        }
    }

    /**
     * Set up as a field initialiser, so the listener exists before onCreateView registers it.
     */
    EndlessScrollListener scrollListener = new EndlessScrollListener() {

        @Override
        public void onLoadMore(int itemsLoaded) {
            // getLoader returns null when no loader with id 0 exists, and the count is not passed
            // on in that case.
            PaginatedLoader loader = (PaginatedLoader) getLoaderManager().getLoader(0);
            if (loader != null) {
                loader.setItemsLoaded(itemsLoaded);
            }

            // At 100 or more loaded items the footer is hidden: 96 keeps it, 100 hides it. Only
            // search() makes it visible again.
            if (itemsLoaded >= 100) {
                footerView.setVisibility(View.GONE);
            }
        }
    };
}

package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.response.SlideshowSearchResponse;

import timber.log.Timber;

public class SearchResultsLoader extends PaginatedLoader {

    private final String query;

    /**
     * Private so that instances come only from newInstance, which validates the arguments.
     */
    private SearchResultsLoader(Context context, int itemsPerPage, int maxItems, int startPage, String query) {
        super(context, itemsPerPage, maxItems, startPage);
        this.query = query;
    }

    public static SearchResultsLoader newInstance(Context context, Bundle args) {
        // getInt returns 0 for a missing key, so 0 counts as absent for page size and max items,
        // and -1 as absent for start page.
        String query = args.getString("query");
        int itemsPerPage = args.getInt("items_per_page");
        int maxItems = args.getInt("max_items");
        int startPage = args.getInt("start_page", -1);
        // maxItems of -1 passes this check and means unbounded loading.
        if (query == null || itemsPerPage == 0 || maxItems == 0 || startPage == -1) {
            throw new IllegalArgumentException("Missing query argument.");
        }
        return new SearchResultsLoader(context, itemsPerPage, maxItems, startPage, query);
    }

    /**
     * A bundle containing static arguments which are required as the key in activities
     * as well as for instantiating a loader
     *
     * @return An argument bundle for create loader
     */
    public static Bundle createArguments(int itemsPerPage, int maxItems, int startPage, String query) {
        // These keys must match the ones newInstance reads.
        Bundle arguments = new Bundle();
        arguments.putInt("items_per_page", itemsPerPage);
        arguments.putInt("max_items", maxItems);
        arguments.putInt("start_page", startPage);
        arguments.putString("query", query);
        return arguments;
    }

    @Override
    protected Object combineResults(@Nullable Object previousResultsNullable, Object currentPageResults) {
        // Both arguments are LoadResult instances as produced by fetchPage, or null for the first
        // page.
        return mergeResults((LoadResult) previousResultsNullable, (LoadResult) currentPageResults);
    }

    /**
     * @param previousResultsNullable the previous load result, or null if this is the first set of results.
     * @param currentPageResults      the latest page of results
     * @return the combined result, or whichever result should be kept when one of them failed
     */
    protected LoadResult mergeResults(@Nullable LoadResult previousResultsNullable, LoadResult currentPageResults) {
        LoadResult finalResult;
        // First page: nothing to merge with.
        if (previousResultsNullable == null) {
            finalResult = currentPageResults;
        } else {
            // If either of the result sets are a failure just return the one that's a failure.
            // If both of them are failure just return the previous
            if (!currentPageResults.isSuccess() && !previousResultsNullable.isSuccess()) {
                finalResult = previousResultsNullable;
            } else if (!currentPageResults.isSuccess()) {
                finalResult = previousResultsNullable;
            } else if (!previousResultsNullable.isSuccess()) {
                // A successful page replaces an earlier error.
                finalResult = currentPageResults;
            } else {
                Collection previousFollowers = (Collection) previousResultsNullable.getValue();
                Collection currentFollowers = (Collection) currentPageResults.getValue();
                // Copies into a new list, so neither cached input list is modified.
                List finalList = new ArrayList(previousFollowers);
                finalList.addAll(currentFollowers);
                finalResult = new LoadResult(finalList);
            }
        }
        return finalResult;
    }

    /**
     * @param page          the page to retrieve
     * @param itemsPerPage  the number of items per page (can be used by the loader to know how many items to ask the network for)
     * @param numToLoad     the number of items to load (may be less than the number per page if we are at the end of the list)
     * @param itemsAlreadyLoaded the number of items which have been loaded
     * @return new results
     */
    @Override
    public LoadResult fetchPage(int page, int itemsPerPage, int numToLoad, int itemsAlreadyLoaded) {
        List results;
        Timber.d("Starting fetching results for search query %s. Page number: %d numItemsToLoad: %d", query, page,
                numToLoad);
        try {
            // Requests a full page of itemsPerPage; numToLoad is only logged.
            SlideshowSearchResponse response = VolleyClient.getInstance().search(query, page, itemsPerPage);
            results = response.getResults();
        } catch (ApiException | InterruptedException e) {
            Timber.d(e, "Could not fetch search result: " + e.getMessage());
            // Errors are returned inside the result rather than thrown, so mergeResults can keep
            // earlier pages.
            return new LoadResult(e);
        }
        return new LoadResult(results);
    }
}

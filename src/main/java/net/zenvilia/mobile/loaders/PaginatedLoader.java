package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Accumulates pages across loads: each forced load fetches one more page and merges it into the
 * cached result.
 */
public abstract class PaginatedLoader<D> extends AsyncTaskLoader<D> {

    private final int startPage;
    private final int itemsPerPage;
    private final int maxItems;
    private int itemsLoaded;
    private int currentPage;
    private D cachedResult;
    /**
     * Starts at -1 so that it differs from itemsLoaded (0) and the first load always fetches.
     */
    private int previousItemsLoaded;

    protected PaginatedLoader(Context context, int itemsPerPage, int maxItems, int startPage) {
        super(context);
        this.itemsPerPage = itemsPerPage;
        this.startPage = startPage;
        this.maxItems = maxItems;
        resetState();
    }

    /**
     * We are based on pagination in order to fetch more data. In order to reset we can set
     * the items loaded and the current page to be the defaults, and we don't pass in any
     * previous data (note you may want to do this differently depending on the nature of your
     * loader)
     */
    private void resetState() {
        currentPage = startPage;
        itemsLoaded = 0;
        // -1 differs from itemsLoaded 0, so the first load after a reset fetches again.
        previousItemsLoaded = -1;
        // Clearing the cache makes the next onStartLoading force a fresh load instead of
        // redelivering.
        cachedResult = null;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        if (cachedResult != null) {
            deliverResult(cachedResult);
        } else {
            // We're going to oversimplify the Loader and force it to always load.
            // Note that you could optimize this by only forcing it to load if the
            // Loaded items in the list is different.
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // Reset state
        resetState();
    }

    /**
     * Caches the result and delivers it if the loader is started.
     */
    @Override
    public void deliverResult(D data) {
        // Cached even while stopped, so a later onStartLoading can redeliver it without reloading.
        cachedResult = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public D loadInBackground() {
        // Calculate how many items we will load
        int numItemsToLoad;
        // -1 means the total is unknown and loading is unbounded.
        if (maxItems == -1) {
            // There is no way for us to know if we will reach the end, just always load N items per page
            numItemsToLoad = itemsPerPage;
        } else {
            // We know how many items there are total, we will adjust how many items we load accordingly
            numItemsToLoad = Math.min(itemsPerPage, maxItems - itemsLoaded);
        }

        D finalResult = cachedResult;

        // If there are no items to load then we are completed
        if (numItemsToLoad > 0 && previousItemsLoaded != itemsLoaded) {
            // The server page size stays itemsPerPage; numItemsToLoad only narrows how many are
            // wanted.
            D resultForThisPage = fetchPage(currentPage, itemsPerPage, numItemsToLoad, itemsLoaded);
            // We combine the previous cached result with the result from the new set of data
            finalResult = combineResults(cachedResult, resultForThisPage);

            // We move to the next page of data, unless this load was cancelled and its page is
            // dropped
            if (!isLoadInBackgroundCanceled()) {
                currentPage++;
            }
        }

        return finalResult;
    }

    /**
     * Records the old count so loadInBackground can tell whether anything new was consumed before
     * fetching the next page.
     */
    public synchronized void setItemsLoaded(int items) {
        previousItemsLoaded = itemsLoaded;
        itemsLoaded = items;
        forceLoad();
    }

    /**
     * Combine the previous results with the results from the current page
     *
     * @param previousResultsNullable A null value is possible for the first call
     * @param currentPageResults      The new results containing the items on the most recently loaded page
     * @return The combined results
     */
    protected abstract D combineResults(@Nullable D previousResultsNullable, D currentPageResults);

    /**
     * Fetches a page of data
     *
     * @param page         The current page count starting at the start page which was set when initialising the loader
     * @param itemsPerPage The maximum items that the server can return for us per page
     * @param numToLoad    The maximum number of items that should be loaded for this particular loader (this can vary on particular pages)
     * @param itemsLoaded  The total number of items that the loader has loaded already from all pages
     * @return The items of data loaded for this page
     */
    protected abstract D fetchPage(int page, int itemsPerPage, int numToLoad, int itemsLoaded);
}

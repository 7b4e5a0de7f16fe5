/*
 * Loader callbacks for the newsfeed. onCreateLoader builds the feed loader for id 0. Each finished
 * load sets the fragment's view state, gives the events to the adapter and matches the refresh
 * spinner to whether a newsfeed sync is still running. A reset empties the adapter.
 */
package net.zenvilia.mobile.ui.main;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.linkedin.android.perftimer.PerfTimer;

import java.util.List;

import net.zenvilia.mobile.Constants;
import net.zenvilia.mobile.loaders.NewsfeedLoader;
import net.zenvilia.mobile.providers.SyncService$SyncType;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

class NewsfeedFragment$1 implements LoaderManager.LoaderCallbacks<List> {
    final NewsfeedFragment fragment;

    NewsfeedFragment$1(NewsfeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFinished(Loader loader, List data) {
        handleLoadFinished(loader, data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                return NewsfeedLoader.newInstance(this.fragment.getActivity());
            default:
                // Only loader id 0 is used; any other id throws.
                throw new IllegalArgumentException("Unknown loader id: " + id);
        }
    }

    public void handleLoadFinished(Loader loader, List data) {
        switch (loader.getId()) {
            case 0:
                int eventCount = 0;
                // A null result is logged and treated as zero events.
                if (data != null) {
                    eventCount = data.size();
                } else {
                    Timber.d("An error occurred while loading the newsfeed");
                }
                Timber.d("Loaded %d newsfeed events", eventCount);
                if (eventCount == 0) {
                    // loading until the newsfeed has been synced once, empty afterwards
                    this.fragment.state = SharedPrefUtils.getLastNewsfeedUpdate() == Constants.TIMESTAMP_NEVER_SYNCED ? NewsfeedFragment$State.LOADING : NewsfeedFragment$State.EMPTY;
                } else {
                    this.fragment.state = NewsfeedFragment$State.LOADED;
                }
                // The view state is applied before the adapter gets the events; a null list leaves
                // the adapter empty.
                this.fragment.updateViewState();
                this.fragment.adapter.setEvents(data);
                // While the sync still runs, the spinner stays on and syncing stays true, so
                // requestSync will not start another; otherwise stopRefresh clears both.
                if (SyncService$SyncType.NEWSFEED.isRunning()) {
                    this.fragment.swipeRefresh.setRefreshing(true);
                    this.fragment.syncing = true;
                } else {
                    this.fragment.stopRefresh();
                }
                // Ends the display timer started in the fragment's onCreate, together with the app
                // launch timer.
                PerfTimer.stopTimer("slideshare_android_app_launch");
                PerfTimer.stopTimer("slideshare_android_newsfeed_display");
                return;
            default:
                throw new IllegalArgumentException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the old data; getCount then returns 0.
        this.fragment.adapter.setEvents(null);
    }
}

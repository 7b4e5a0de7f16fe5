package net.zenvilia.mobile.ui.main;

import android.support.annotation.NonNull;

import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;
import com.nbarraille.loom.listeners.BackgroundListener;

import java.util.List;
import java.util.Set;

import net.zenvilia.mobile.tasks.FetchFeaturedTaskEvents$Failure;
import net.zenvilia.mobile.tasks.FetchFeaturedTaskEvents$FetchSuccess;

/**
 * Handles results of the database read. Success marks categories LOADED but keeps their stored
 * timestamp, since nothing came from the network, so they still turn stale.
 */
class ExploreSyncHelper$3 extends BackgroundListener {
    final ExploreSyncHelper helper;

    ExploreSyncHelper$3(ExploreSyncHelper helper) {
        this.helper = helper;
    }

    @Override
    @NonNull
    public String taskName() {
        return "FetchFeaturedFromDBTask";
    }

    @Override
    public void onFailure(FailureEvent failure) {
        this.onFailure((FetchFeaturedTaskEvents$Failure) failure);
    }

    @Override
    public void onSuccess(SuccessEvent success) {
        this.onSuccess((FetchFeaturedTaskEvents$FetchSuccess) success);
    }

    @Override
    public void onFailureEvent(Object failure) {
        this.onFailure((FetchFeaturedTaskEvents$Failure) failure);
    }

    @Override
    public void onSuccessEvent(Object success) {
        this.onSuccess((FetchFeaturedTaskEvents$FetchSuccess) success);
    }

    /**
     * Only keys present in featuredByCategory become LOADED. A requested category missing from the
     * result stays SYNCING.
     */
    public void onSuccess(FetchFeaturedTaskEvents$FetchSuccess event) {
        for (String category : (Set<String>) event.featuredByCategory.keySet()) {
            this.helper.syncStatuses.put(category, ExploreSyncHelper.LOADED);
        }

    }

    /**
     * After a failed database read, ERROR sends these categories to the network next time.
     */
    public void onFailure(FetchFeaturedTaskEvents$Failure event) {
        for (String category : (List<String>) event.categories) {
            this.helper.setSyncStatus(category, ExploreSyncHelper.ERROR);
        }

    }
}

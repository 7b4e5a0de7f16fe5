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
 * Handles results of the database read. Success marks categories LOADED, which renews their stored
 * timestamp even though nothing came from the network.
 */
class ExploreSyncHelper$3 extends BackgroundListener {
    final ExploreSyncHelper helper;

    ExploreSyncHelper$3(ExploreSyncHelper helper) {
        this.helper = helper;
    }

    @Override
    @NonNull
    public String a() {
        return "FetchFeaturedFromDBTask";
    }

    @Override
    public void a(FailureEvent failure) {
        this.a((FetchFeaturedTaskEvents$Failure) failure);
    }

    @Override
    public void a(SuccessEvent success) {
        this.a((FetchFeaturedTaskEvents$FetchSuccess) success);
    }

    @Override
    public void a(Object failure) {
        this.a((FetchFeaturedTaskEvents$Failure) failure);
    }

    @Override
    public void b(Object success) {
        this.a((FetchFeaturedTaskEvents$FetchSuccess) success);
    }

    /**
     * Only keys present in featuredByCategory become LOADED. A requested category missing from the
     * result stays SYNCING.
     */
    public void a(FetchFeaturedTaskEvents$FetchSuccess event) {
        for (String category : (Set<String>) event.featuredByCategory.keySet()) {
            this.helper.setSyncStatus(category, 2);
        }

    }

    /**
     * -1 is ERROR, so a failed database read sends these categories to the network next time.
     */
    public void a(FetchFeaturedTaskEvents$Failure event) {
        for (String category : (List<String>) event.categories) {
            this.helper.setSyncStatus(category, -1);
        }

    }
}

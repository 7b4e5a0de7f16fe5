/*
 * Handles the outcome of saving fetched featured content to the database, the step that
 * ExploreSyncHelper$1 starts. Success marks every category in the event LOADED and failure marks
 * them ERROR, both through setSyncStatus on the shared ExploreSyncHelper. This ends the SYNCING
 * state set when the sync began and writes the stored timestamp that decides staleness on the next
 * start.
 */
package net.zenvilia.mobile.ui.main;

import android.support.annotation.NonNull;

import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;
import com.nbarraille.loom.listeners.BackgroundListener;

import java.util.List;

import net.zenvilia.mobile.tasks.FetchFeaturedTaskEvents$Failure;
import net.zenvilia.mobile.tasks.FetchFeaturedTaskEvents$SaveSuccess;

class ExploreSyncHelper$2 extends BackgroundListener {
    final ExploreSyncHelper helper;

    ExploreSyncHelper$2(ExploreSyncHelper helper) {
        this.helper = helper;
    }

    @Override
    @NonNull
    public String taskName() {
        return "SaveFeaturedInDBTask";
    }

    @Override
    public void onFailure(FailureEvent failure) {
        // The generic overrides only cast and forward, so a mismatched event type fails with
        // ClassCastException.
        this.onFailure((FetchFeaturedTaskEvents$Failure) failure);
    }

    @Override
    public void onSuccess(SuccessEvent success) {
        this.onSuccess((FetchFeaturedTaskEvents$SaveSuccess) success);
    }

    @Override
    public void onFailureEvent(Object failure) {
        this.onFailure((FetchFeaturedTaskEvents$Failure) failure);
    }

    @Override
    public void onSuccessEvent(Object success) {
        this.onSuccess((FetchFeaturedTaskEvents$SaveSuccess) success);
    }

    /**
     * LOADED also stores the current time as the category's sync timestamp.
     */
    public void onSuccess(FetchFeaturedTaskEvents$SaveSuccess event) {
        for (String category : (List<String>) event.categories) {
            this.helper.setSyncStatus(category, ExploreSyncHelper.LOADED);
        }

    }

    /**
     * ERROR resets the timestamp to 0, so the next start and the next sync treat these
     * categories as stale.
     */
    public void onFailure(FetchFeaturedTaskEvents$Failure event) {
        for (String category : (List<String>) event.categories) {
            this.helper.setSyncStatus(category, ExploreSyncHelper.ERROR);
        }

    }
}

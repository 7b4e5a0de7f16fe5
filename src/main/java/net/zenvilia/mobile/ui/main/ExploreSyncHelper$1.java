/*
 * Listens for results of the task named FetchFeaturedFromNetworkTask and moves the affected
 * categories on. A successful fetch that carries data starts SaveFeaturedInDBTask, and
 * ExploreSyncHelper$2 handles its outcome, so these categories stay SYNCING until then. A failed
 * fetch marks each listed category ERROR through the shared ExploreSyncHelper.
 */
package net.zenvilia.mobile.ui.main;

import android.support.annotation.NonNull;

import com.nbarraille.loom.Loom;
import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;
import com.nbarraille.loom.listeners.BackgroundListener;

import java.util.List;

import net.zenvilia.mobile.tasks.FetchFeaturedTaskEvents$Failure;
import net.zenvilia.mobile.tasks.FetchFeaturedTaskEvents$FetchSuccess;
import net.zenvilia.mobile.tasks.SaveFeaturedInDBTask;

class ExploreSyncHelper$1 extends BackgroundListener {
    final ExploreSyncHelper helper;

    ExploreSyncHelper$1(ExploreSyncHelper helper) {
        this.helper = helper;
    }

    @Override
    @NonNull
    public String taskName() {
        return "FetchFeaturedFromNetworkTask";
    }

    @Override
    public void onFailure(FailureEvent failure) {
        // Each generic callback casts to the feature's own event type, so an event of any other
        // type arriving here throws ClassCastException.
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

    public void onSuccess(FetchFeaturedTaskEvents$FetchSuccess event) {
        // With null rawFeatured no save task runs, and nothing in this class changes the
        // categories, which keep the SYNCING status set when the sync started.
        if (event.rawFeatured != null) {
            Loom.execute(new SaveFeaturedInDBTask(event.rawFeatured));
        }

    }

    /**
     * ERROR resets the stored timestamp to 0 so the next sync fetches from the network again.
     */
    public void onFailure(FetchFeaturedTaskEvents$Failure event) {
        for (String category : (List<String>) event.categories) {
            this.helper.setSyncStatus(category, ExploreSyncHelper.ERROR);
        }

    }
}

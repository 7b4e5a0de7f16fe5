/*
 * Each constant ties together a sync job, the preference key for its last update time, and a
 * perf-timer key. runSync posts SyncStarted, runs the job, records the update time on success, and
 * posts SyncFinished with the outcome. It always removes its name from SyncService.runningSyncs
 * and stops the timer.
 */
package net.zenvilia.mobile.providers;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.linkedin.android.perftimer.PerfTimer;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Constants;
import net.zenvilia.mobile.events.SyncFinished;
import net.zenvilia.mobile.events.SyncStarted;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

public enum SyncService$SyncType {
    NEWSFEED(SyncService$NewsfeedSyncRunnable.class, "last_newsfeed_update",
            "slideshare_android_sync_newsfeed"),
    CLIPBOARDS(SyncService$ClipboardsSyncRunnable.class, "last_clipboards_update",
            "slideshare_android_sync_clipboards"),
    SAVES(SyncService$SavesSyncRunnable.class, "last_saves_update", "slideshare_android_sync_saves"),
    LIKES(SyncService$LikesSyncRunnable.class, "last_likes_update", "slideshare_android_sync_likes"),
    UPLOADS(SyncService$UploadsSyncRunnable.class, "last_uploads_update", "slideshare_android_sync_uploads"),
    FOLLOWERS_FOLLOWING(SyncService$FollowersFollowingSyncRunnable.class, "last_followers_update",
            "slideshare_android_sync_followers_following"),
    FOLLOWED_CATEGORIES(SyncService$FollowedCategoriesRunnable.class, "last_followed_categories_update",
            "slideshare_android_sync_followed_categories");

    private final SyncService$SyncRunnable runnable;
    private final String lastUpdateKey;
    private final String perfTimerKey;
    /**
     * Volatile so that isRunning, called from another thread, sees the value written by the
     * IntentService worker thread.
     */
    private volatile boolean running = false;

    /**
     * Each runnable is created reflectively, once per constant, when the enum is initialised. An
     * instantiation failure is rethrown, which makes the enum's initialisation itself fail.
     */
    SyncService$SyncType(Class runnableClass, String lastUpdateKey, String perfTimerKey) {
        try {
            this.runnable = (SyncService$SyncRunnable) runnableClass.newInstance();
        } catch (Exception e) {
            Timber.e(e, "Could not instantiate SyncRunnable: " + e.getMessage());
            throw new IllegalArgumentException(e);
        }
        this.lastUpdateKey = lastUpdateKey;
        this.perfTimerKey = perfTimerKey;
    }

    public void runSync(Context context, Bundle bundle) {
        PerfTimer.startTimer(perfTimerKey);
        Timber.e("%s sync started", name());
        try {
            EventBus.getDefault().post(new SyncStarted(this));
            // The inner finally resets the flag even when the job throws. The outer catch still
            // sees the exception.
            running = true;
            try {
                runnable.run(context, bundle);
            } finally {
                running = false;
            }
            // This is reached only when run returned normally, so a failed sync never updates the
            // last-update time.
            SharedPrefUtils.recordUpdateTime(lastUpdateKey);
            Timber.e("%s sync finished", name());
            EventBus.getDefault().post(new SyncFinished(this, true));
        } catch (Exception e) {
            Timber.d(e, "%s sync failed: %s", name(), e.getMessage());
            // The -1 marker is written only when no time was ever stored. An earlier successful
            // time is kept on later failures.
            if (SharedPrefUtils.getUpdateTime(lastUpdateKey) == Constants.TIMESTAMP_NEVER_SYNCED) {
                PreferenceManager.getDefaultSharedPreferences(App.getContext()).edit().putLong(lastUpdateKey, Constants.TIMESTAMP_ERROR).apply();
            }
            EventBus.getDefault().post(new SyncFinished(this, false));
        } finally {
            // This runs on every path, including failure, so runningSyncs never keeps a finished
            // sync's name.
            SyncService.runningSyncs.remove(name());
            PerfTimer.stopTimer(perfTimerKey);
        }
    }

    public String getLastUpdateKey() {
        return lastUpdateKey;
    }

    /**
     * True only while the runnable itself executes, not during event posting or bookkeeping.
     */
    public boolean isRunning() {
        return running;
    }
}

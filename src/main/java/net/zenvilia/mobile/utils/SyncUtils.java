/*
 * Starts one-off syncs and schedules and cancels repeating syncs, all of which run in SyncService.
 * A one-off sync starts only when the network is up and no sync of that type is already marked in
 * SyncService.runningSyncs. Each repeating alarm gets its own request code, which is saved through
 * SharedPrefUtils, so that cancelPeriodicSyncs can rebuild and cancel each alarm's PendingIntent
 * later.
 */
package net.zenvilia.mobile.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import java.util.EnumSet;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.events.SyncFinished;
import net.zenvilia.mobile.providers.SyncService;
import net.zenvilia.mobile.providers.SyncService$SyncType;

import timber.log.Timber;

public class SyncUtils {
    /**
     * Guards the read-modify-write of the stored request codes, so that a code saved during
     * scheduling is not lost while a cancel is reading and clearing the set.
     */
    private static final Object syncLock = new Object();

    public static void scheduleNewsfeedSync() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SYNC_NEWSFEED_TRIGGER_NOTIFICATION", true);
        // 345,600,000 ms is 4 days between newsfeed syncs.
        SyncUtils.schedulePeriodicSync(App.getContext(), SyncService$SyncType.NEWSFEED, bundle,
                345600000L);
    }

    public static void triggerStaleSyncs() {
        // Times are in epoch seconds, to match recordUpdateTime. Example: with a last update of
        // 1,000,000 and now 1,002,000, the sum 1,001,800 is exceeded, so the sync is triggered.
        double now = System.currentTimeMillis() / 1000.0;
        for (SyncService$SyncType syncType : EnumSet.allOf(SyncService$SyncType.class)) {
            long lastUpdate = SharedPrefUtils.getUpdateTime(syncType.getLastUpdateKey());
            // seconds
            long staleInterval = 1800L;

            if (now > (lastUpdate + staleInterval)) {
                triggerSync(syncType);
            }
        }
    }

    public static void triggerSync(SyncService$SyncType syncType) {
        triggerSyncNow(syncType, null);
    }

    public static void requestSync(SyncService$SyncType syncType) {
        triggerSync(syncType);
    }

    private static void triggerSyncNow(SyncService$SyncType syncType, Bundle extras) {
        Timber.e("Triggering one time sync for type: %s", syncType.name());
        Context context = App.getContext();
        if (Util.isNetworkAvailable()) {
            // The type is marked as running before the service starts, so repeated triggers are
            // ignored until that entry is removed.
            if (!SyncService.runningSyncs.containsKey(syncType.name())) {
                SyncService.runningSyncs.put(syncType.name(), true);
                context.startService(createSyncIntent(context, syncType, extras));
            } else {
                Timber.e("Sync for type: %s was already queued up, ignoring request", syncType.name());
            }
        } else {
            // With no network, no service is started, but a failed SyncFinished is still posted so
            // that subscribers waiting on this type get an answer.
            EventBus.getDefault().post(new SyncFinished(syncType, false));
        }
    }

    private static void schedulePeriodicSync(Context context, SyncService$SyncType syncType, Bundle extras, long interval) {
        Timber.e("Scheduling periodic sync for type: %s", syncType.name());
        Intent serviceIntent = createSyncIntent(context, syncType, extras);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The current time, cut down to an int, serves as a request code that differs between
        // calls. This keeps each alarm's PendingIntent separate.
        int requestCode = (int) System.currentTimeMillis();

        // ELAPSED_REALTIME counts from boot, so passing interval as the first trigger time makes
        // the first run due once the device has been up that long.
        alarms.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME,
                interval,
                interval,
                createPendingIntent(context, serviceIntent, requestCode));

        synchronized (syncLock) {
            SharedPrefUtils.addRequestCode(requestCode);
        }

    }

    public static void stopAllSyncs() {
        App.getContext().stopService(new Intent(App.getContext(), SyncService.class));
        // Stopping the service drops its queued syncs, so none of them stays marked as queued.
        SyncService.runningSyncs.clear();
        cancelPeriodicSyncs();
    }

    private static Intent createSyncIntent(Context context, SyncService$SyncType syncType, Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }
        // The sync type is flagged by a true boolean extra named after the enum constant. The
        // caller's bundle is changed in place.
        extras.putBoolean(syncType.name(), true);

        Intent intent = new Intent(context, SyncService.class);
        intent.putExtras(extras);
        return intent;
    }

    public static void cancelPeriodicSyncs() {
        Timber.e("Cancelling periodic syncs");
        Context context = App.getContext();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // PendingIntent matching ignores extras, so a plain Intent for the service plus the saved
        // request code is enough to match each scheduled alarm.
        Intent serviceIntent = new Intent(context, SyncService.class);

        synchronized (syncLock) {
            for (int requestCode : SharedPrefUtils.getRequestCodes()) {
                PendingIntent pendingIntent = createPendingIntent(context, serviceIntent, requestCode);
                alarms.cancel(pendingIntent);
            }

            SharedPrefUtils.clearRequestCodes();
        }
    }

    private static PendingIntent createPendingIntent(Context context, Intent serviceIntent, int requestCode) {
        // Android 12 and later refuse a PendingIntent that states no mutability.
        return PendingIntent.getService(context, requestCode, serviceIntent, PendingIntent.FLAG_IMMUTABLE);
    }
}

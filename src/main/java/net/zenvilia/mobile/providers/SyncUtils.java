/*
 * Requests sync adapter runs for the app's account. Each SyncType is turned into a boolean extra
 * named after the type and merged with the caller's extras; SyncAdapter.onPerformSync reads these.
 * With no network or no account, nothing is requested and a failed SyncFinished is posted for each
 * type, so listeners waiting on those types still get an answer. Manual refreshes are flagged
 * manual and expedited. scheduleRefresh also marks the account syncable, enables auto sync,
 * registers a periodic sync and requests one run at once.
 */
package net.zenvilia.mobile.providers;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import de.greenrobot.event.EventBus;

import java.util.EnumSet;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.events.SyncFinished;

import timber.log.Timber;

public class SyncUtils {

    /**
     * Triggers manual refresh of the data.
     */
    public static void triggerRefresh(EnumSet<SyncAdapter.SyncType> types) {
        triggerRefresh(types, null);
    }

    /**
     * Triggers manual refresh of the data with extra params.
     */
    public static void triggerRefreshWithParams(SyncAdapter.SyncType type, Bundle extras) {
        triggerRefresh(EnumSet.of(type), extras);
    }

    /**
     * Copies the caller's extras into a new Bundle, so their Bundle is left unchanged. The type
     * flags are put afterwards and override caller keys of the same name.
     */
    private static void triggerRefresh(EnumSet<SyncAdapter.SyncType> types, Bundle extras) {
        Context context = App.getContext();
        Account account = Util.getSlideshareAccount(context);
        if (!Util.isNetworkAvailable() || account == null) {
            for (SyncAdapter.SyncType type : types) {
                EventBus.getDefault().post(new SyncFinished(type, false));

            }
            return;
        }

        Bundle b = new Bundle();
        if (extras != null) {
            b.putAll(extras);
        }
        // Manual and expedited ask the system to run the sync now, ahead of queued syncs and
        // regardless of backoff or the auto-sync setting.
        b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        for (SyncAdapter.SyncType type : types) {
            b.putBoolean(type.name(), true);
        }
        Timber.d("Requesting sync for account " + account.name);
        ContentResolver.requestSync(account,
                "net.zenvilia.mobile.providers",
                b);
    }

    /**
     * syncInterval is in seconds. This Bundle carries no manual or expedited flag, because
     * addPeriodicSync rejects extras that contain them. Unlike triggerRefresh, the no-network path
     * also shows a toast.
     */
    public static void scheduleRefresh(Context context, EnumSet<SyncAdapter.SyncType> types, Bundle extras, long syncInterval) {
        Account account = Util.getSlideshareAccount(context);
        if (!Util.isNetworkAvailable() || account == null) {
            for (SyncAdapter.SyncType type : types) {
                EventBus.getDefault().post(new SyncFinished(type, false));
            }
            Util.showNoNetworkToast();
            return;
        }

        Bundle b = new Bundle();
        if (extras != null) {
            b.putAll(extras);
        }

        for (SyncAdapter.SyncType type : types) {
            b.putBoolean(type.name(), true);
        }

        // Inform the system that this account supports sync
        ContentResolver.setIsSyncable(account, "net.zenvilia.mobile.providers", 1);
        // Inform the system that this account is eligible for auto sync when the network is up
        ContentResolver.setSyncAutomatically(account, "net.zenvilia.mobile.providers", true);
        // Registering again with the same extras replaces the existing period rather than adding a
        // second periodic sync.
        ContentResolver.addPeriodicSync(account, "net.zenvilia.mobile.providers", b, syncInterval);
        Timber.d("First sync of periodic sync " + account.name);
        ContentResolver.requestSync(account, "net.zenvilia.mobile.providers", b);
    }
}

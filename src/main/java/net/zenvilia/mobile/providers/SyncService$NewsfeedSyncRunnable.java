/*
 * Pulls the latest 15 newsfeed events, inserts them, then trims the stored feed. It may show a
 * notification for the new entries.
 */
package net.zenvilia.mobile.providers;

import net.zenvilia.mobile.Constants;
import net.zenvilia.mobile.exceptions.ApiException;
import android.content.Context;
import android.os.Bundle;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.notifications.NotificationHandler;
import net.zenvilia.mobile.utils.SharedPrefUtils;

class SyncService$NewsfeedSyncRunnable implements SyncService$SyncRunnable {
    @Override
    public void run(Context context, Bundle bundle) throws ApiException, InterruptedException {
        VolleyClient volleyClient = VolleyClient.getInstance();
        int insertedCount = SyncService.insertNewsfeed(volleyClient.getNewsFeed(Constants.DEFAULT_NEWSFEED_UPDATE_ENTRIES).getEvents());
        // Trimming runs after the insert, so the new events count toward the 90-event limit and
        // the oldest events are the ones removed.
        SyncService.deleteStaleSlideshows(SharedPrefUtils.getUserId());
        // A notification needs three things: notifications enabled, the trigger extra set, and at
        // least one row actually inserted.
        if (Util.isNotificationsEnabled()
                && bundle.getBoolean("SYNC_NEWSFEED_TRIGGER_NOTIFICATION")
                && insertedCount != 0) {
            NotificationHandler.showNewsfeedNotification(context, insertedCount);
        }
    }
}

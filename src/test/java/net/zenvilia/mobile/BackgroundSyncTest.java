/*
 * Each test starts from NewsfeedTest's fresh install and drives the app through signIn,
 * runServices and Robolectric's shadowed system services. The first fires the alarm set at sign-in
 * and expects exactly one notification; the second stops the API stub so the syncs fail, then
 * checks the recorded -1 times, the retry view and that no sync type is queued twice; the third
 * seeds 90 newsfeed events over four slideshows and checks which events and slideshows are left
 * after the services run.
 */
package net.zenvilia.mobile;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import net.zenvilia.mobile.providers.SyncService$SyncType;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;
import net.zenvilia.mobile.utils.SyncUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static net.zenvilia.mobile.NewsfeedTest.runServices;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the newsfeed's background sync rests on. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest extends AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        // Borrows NewsfeedTest's fresh-install setup on a throwaway instance; JUnit runs the
        // superclass @Before first, so the API stub is already up.
        new NewsfeedTest().freshInstall();
    }

    @Test
    public void theAlarmSetAtSignInSyncsTheNewsfeedAndNotifiesOfNewEvents() throws Exception {
        signIn("bob", "bob-pass");
        AlarmManager alarms = (AlarmManager) App.getInstance().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Four days in milliseconds: 4 × 24 × 3600 = 345,600, times 1000L gives 345,600,000 as a
        // long.
        assertEquals(4 * 24 * 3600 * 1000L, alarm.getIntervalMs());
        // Each getNextStartedService call removes one queued start, so the loop empties the queue
        // without running any of those services.
        while (shadowOf(App.getInstance()).getNextStartedService() != null) {
            // only the alarm's sync runs
        }
        // Sending the alarm's PendingIntent queues the sync it carries, and runServices then runs
        // it against the stub.
        alarm.operation.send();
        runServices();
        NotificationManager notifications = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Featured in Design: Designing calm interfaces",
                String.valueOf(shown.get(0).extras.get(Notification.EXTRA_TEXT)));
    }

    @Test
    public void aFailedFirstSyncRecordsMinusOneAndTheFeedOffersARetry() throws Exception {
        MainActivity main = (MainActivity) signIn("alice", "alice-pass");
        // Stopping the stub after sign-in makes the syncs that sign-in queued fail when
        // runServices runs them.
        server.stop();
        runServices();
        for (SyncService$SyncType type : SyncService$SyncType.values()) {
            // The type name is the assertion message, so a failure names the sync type whose
            // recorded time is not -1.
            assertEquals(type.name(), -1, SharedPrefUtils.getUpdateTime(type.getLastUpdateKey()));
        }
        // not left loading: the empty view offers a retry, and taps queue one newsfeed sync
        View empty = main.findViewById(android.R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Tapped twice so the counts below can show that a second tap adds no second NEWSFEED
        // start.
        empty.performClick();
        empty.performClick();
        // -1 is stale on resume; the newsfeed sync already queued is not queued twice
        SyncUtils.triggerStaleSyncs();
        List<String> queued = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(App.getInstance()).getNextStartedService()) != null) {
            queued.addAll(i.getExtras().keySet());
        }
        // Extras keys are counted, not intents: one key per sync type in total, with NEWSFEED
        // among them exactly once, means the taps and triggerStaleSyncs together queued every
        // stale type and the newsfeed sync only once.
        assertEquals(SyncService$SyncType.values().length, queued.size());
        assertEquals(1, Collections.frequency(queued, "NEWSFEED"));
    }

    @Test
    public void theOldestEventsAboveNinetyGoWithSlideshowsNothingElseKeeps() throws Exception {
        signIn("alice", "alice-pass");
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        // oldest events first: slideshows of bob, saved offline, alice's own, then a filler
        long[] rows = new long[4];
        // Ninety inserts: n 0 to 3 each add a slideshow row first, and from n 3 on k stays 3, so
        // events 3 to 89, 87 in all, point at the filler slideshow 9003.
        for (int n = 0; n < 90; n++) {
            int k = Math.min(n, 3);
            if (n <= 3) {
                ContentValues s = new ContentValues();
                s.put("ss_id", 9000 + k);
                // In the comment's order, k 2 is alice's own slideshow and gets author 101; the
                // others get 102.
                s.put("author_user_id", k == 2 ? 101 : 102);
                s.put("available_offline", k == 1 ? 1 : 0);
                rows[k] = db.insert("slideshows", null, s);
            }
            ContentValues e = new ContentValues();
            e.put("slideshow_id", rows[k]);
            e.put("content_stream_type", "{\"upload\":true}");
            db.insert("newsfeed_events", null, e);
        }
        runServices();
        assertEquals(90, DatabaseUtils.queryNumEntries(db, "newsfeed_events"));
        // No event older than the filler's is left, so the three events on 9000, 9001 and 9002
        // were the ones trimmed.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "newsfeed_events", "slideshow_id<" + rows[3]));
        // 9000 had only its trimmed event and nothing else keeping it, so its row went too; 9001
        // stays as saved offline, 9002 as alice's own, and 9003 because events still point at it.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "slideshows", "ss_id=9000"));
        assertEquals(3, DatabaseUtils.queryNumEntries(db, "slideshows", "ss_id IN (9001, 9002, 9003)"));
    }
}

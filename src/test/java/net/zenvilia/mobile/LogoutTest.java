/*
 * Checks two ways a session ends: the user confirming log out in settings, and the server refusing
 * the token. followedCategories counts rows in following_category so the test can see local data
 * wiped. assertBackOnLogin follows the restart the app performs after a logout, through
 * SplashActivity to LoginActivity. The settings test registers for GCM first, so it can check that
 * logout also unregisters. The token test then signs in again and checks that the sync service is
 * queued.
 */
package net.zenvilia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.ListView;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.gcm.GCMHandler;
import net.zenvilia.mobile.providers.SyncService;
import net.zenvilia.mobile.ui.SplashActivity;
import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.ui.settings.SettingsActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTestBase {

    private static long followedCategories() {
        // Counts every row of the following_category table in the app's database.
        return DatabaseUtils.queryNumEntries(DbHelper.getInstance().getReadableDatabase(), "following_category");
    }

    /** The app's restart after a logout: launcher, then the login screen. */
    private static void assertBackOnLogin() throws Exception {
        // Reads the next activity started from the application, which is where the restart after
        // logout is expected.
        Intent restart = Shadows.shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        next(launch(restart), LoginActivity.class);
    }

    @Test
    public void logOutFromSettingsClearsTheAccount() throws Exception {
        Activity main = signIn("alice", "alice-pass");
        assertTrue(followedCategories() > 0);
        // as MainActivity does where Play services are present
        GCMHandler.getInstance().registerInBackground(main);
        // Registration runs in the background, so the test waits until an id is stored before
        // logging out.
        waitFor(() -> GCMHandler.getInstance().getRegistrationId(main) != null);
        Shadows.shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = next(main, SettingsActivity.class);
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_fragment);
        ListView list = (ListView) prefs.getView().findViewById(android.R.id.list);
        int position = 0;
        // Finds the list row of the log_out preference by comparing adapter items with it, so the
        // test doesn't depend on that row's position.
        while (list.getAdapter().getItem(position) != prefs.findPreference("log_out")) {
            position++;
        }
        // The click opens the confirmation dialog, and settle lets it show before ShadowDialog
        // reads it.
        list.performItemClick(null, position, 0);
        settle(200);

        // Cancel keeps the session
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(SharedPrefUtils.isLoggedIn());

        // Second round: the same row, this time confirmed.
        list.performItemClick(null, position, 0);
        settle(200);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(500);
        // Confirming must clear the session, the token, the followed categories and the GCM id.
        assertFalse(SharedPrefUtils.isLoggedIn());
        assertNull(SharedPrefUtils.getAccessToken());
        assertEquals(0, followedCategories());
        assertTrue(GCMHandler.getInstance().getRegistrationId(main) == null);
        // Unbinding reports in the log once it has finished, so the test waits for that message.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("GCM unbound successfully")));
        assertBackOnLogin();
    }

    @Test
    public void refusedTokenLogsOut() throws Exception {
        Activity main = signIn("bob", "bob-pass");
        // From here on the server refuses the tokens it has issued, so the next API call fails.
        server.expireTokens();
        // The call runs on its own thread, and its exception is swallowed because the failure is
        // expected.
        Thread call = new Thread(() -> {
            try {
                VolleyClient.getInstance().getCategories();
            } catch (Exception expected) {
            }
        });
        call.start();
        waitFor(() -> !call.isAlive());
        // The refused token alone must have ended the session.
        assertFalse(SharedPrefUtils.isLoggedIn());
        // the main screen, shown again, sends the signed-out user back through the start
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
        assertBackOnLogin();

        // signed in again, the syncs that the logout dropped from the queue are queued again
        while (Shadows.shadowOf(App.getInstance()).getNextStartedService() != null) { }
        // The loop above drained the services started so far, so only those started by this new
        // sign-in are inspected below.
        signIn("bob", "bob-pass");
        boolean syncQueued = false;
        Intent started;
        while ((started = Shadows.shadowOf(App.getInstance()).getNextStartedService()) != null) {
            // |= keeps the flag true once any started service is SyncService.
            syncQueued |= started.getComponent().getClassName().equals(SyncService.class.getName());
        }
        assertTrue(syncQueued);
    }
}

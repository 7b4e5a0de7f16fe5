/*
 * Checks where the splash screen sends the user. A signed-out request for a user's uploads goes
 * through login and then on to that profile, and a later launch skips login. A next-activity extra
 * naming an activity that is not allowed, or one that does not exist, makes the splash launch
 * throw with that name in the message.
 */
package net.zenvilia.mobile;

import android.app.Activity;
import android.content.Intent;

import net.zenvilia.mobile.ui.SplashActivity;
import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.ui.people.PeopleBrowserActivity;
import net.zenvilia.mobile.ui.profile.ProfileFragment$Section;
import net.zenvilia.mobile.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest extends AppTestBase {

    @Test
    public void signInLeadsOnToTheRedirectTarget() throws Exception {
        // What the player does for a signed-out user who opens an uploader's profile
        Util.restartActivity(App.getContext(), PeopleBrowserActivity.class, null,
                PeopleBrowserActivity.createArguments(102, ProfileFragment$Section.UPLOADS), false);
        Intent start = Shadows.shadowOf(App.getInstance()).getNextStartedActivity();
        LoginActivity login = next(launch(start), LoginActivity.class);
        submitLogin(login, "bob", "bob-pass");
        Intent after = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(PeopleBrowserActivity.class.getName(), after.getComponent().getClassName());
        // The target's user id survives the trip through login, while the next-activity extra is
        // gone from the intent that follows.
        assertEquals(102, after.getIntExtra("user_id", -1));
        assertFalse(after.hasExtra(SplashActivity.INTENT_PARAM_NEXT_ACTIVITY));
        launch(after);

        // Signed in now: the start goes straight on, without the login screen
        next(launchApp(), MainActivity.class);
    }

    @Test
    public void onlyAllowedActivitiesAreReached() throws Exception {
        assertRefused(SettingsActivity.class.getName());
        assertRefused("net.zenvilia.mobile.ui.NoSuchActivity");
    }

    private static void assertRefused(String next) throws Exception {
        // The launcher intent carries the refused class name as the next-activity extra.
        Intent intent = StartApp.launcherIntent().putExtra(SplashActivity.INTENT_PARAM_NEXT_ACTIVITY, next);
        // A refused target must make the launch throw a RuntimeException that names it; if the
        // splash starts anything instead, the test fails and shows what was started.
        try {
            Activity splash = launch(intent);
            fail("started " + Shadows.shadowOf(splash).getNextStartedActivity());
        } catch (RuntimeException expected) {
            assertTrue(String.valueOf(expected), expected.getMessage().contains(next));
        }
    }
}

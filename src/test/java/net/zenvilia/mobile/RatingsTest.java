/*
 * Checks when the app-rating prompt appears while a slideshow is liked in the player. It must not
 * appear while the first install time is today, and it must appear after enough like events once
 * the install is old. After later is chosen it appears again, and after never it stops until the
 * prompt's preference file is cleared. Choosing rate now starts the store page for this app.
 */
package net.zenvilia.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import net.zenvilia.mobile.ratings.RatingsDialog;
import net.zenvilia.mobile.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RatingsTest extends AppTestBase {

    /** Likes the slideshow once more (the widget toggles), and returns the ratings dialog if one shows. */
    static Dialog like(Activity player) {
        // Keeping the dialog shown before the click tells an older, already visible dialog apart
        // from one this like opened.
        Dialog before = ShadowDialog.getLatestDialog();
        click(player, R.id.click_target);
        // The widget toggles, so a click that unliked is followed by a second one, and the
        // slideshow always ends up liked.
        if (!player.findViewById(R.id.liked_icon).isShown()) {
            click(player, R.id.click_target);
        }
        assertTrue(player.findViewById(R.id.liked_icon).isShown());
        Dialog after = ShadowDialog.getLatestDialog();
        return after != before && after instanceof RatingsDialog && after.isShowing() ? after : null;
    }

    @Test
    public void ratingsShowAfterTheThresholdsAndNotAfterNever() throws Exception {
        signIn("alice", "alice-pass");
        PlayerActivity player = ShareTest.player(1001);
        PackageManager pm = App.getInstance().getPackageManager();
        // A first install time of now makes the app count as installed today; setting it to 0
        // later moves it far into the past.
        Shadows.shadowOf(pm).getInternalMutablePackageInfo(App.getInstance().getPackageName()).firstInstallTime = System.currentTimeMillis();
        assertNull(like(player));
        assertNull(like(player));
        assertNull(like(player)); // three events, but installed today
        Shadows.shadowOf(pm).getInternalMutablePackageInfo(App.getInstance().getPackageName()).firstInstallTime = 0;
        // With the install now old, the three earlier events are enough and the next like prompts;
        // after later, two likes pass and the third prompts again.
        like(player).findViewById(R.id.rate_later_button).performClick();
        assertNull(like(player));
        assertNull(like(player));
        like(player).findViewById(R.id.rate_never_button).performClick();
        for (int i = 0; i < 4; i++) {
            assertNull(like(player));
        }
        // Clearing the prompt's preference file undoes never, and the count starts over, so again
        // the third like prompts.
        App.getInstance().getSharedPreferences("ratings_prompt_prefs", 0).edit().clear().commit();
        assertNull(like(player));
        assertNull(like(player));
        like(player).findViewById(R.id.rate_now_button).performClick();
        assertTrue(Shadows.shadowOf(player).getNextStartedActivity().getDataString().endsWith("details?id=net.zenvilia.mobile"));
    }

}

/*
 * Robolectric tests of the player's share dialog and of the feed's invite button. share clicks an
 * opener until a DialogFragment with the given tag exists, then taps one of its buttons with a
 * synthetic touch. It reports what the tap started as text: "hidden", "none", or the started
 * intent's URI plus its extras. device() prepares the shadow app and package manager, and player()
 * applies it before it launches a slideshow.
 */
package net.zenvilia.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.FacebookActivity;

import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestBase {

    /**
     * These are the six share targets the first test taps in order; the SMS one is expected to be
     * visible only while the telephony feature is on, which device() turns on.
     */
    static final int[] BUTTONS = {R.id.fb_share_button, R.id.li_share_button, R.id.twitter_share_button,
            R.id.mail_share_button, R.id.sms_share_button, R.id.more_share_button};

    /** Opens the share dialog of the player and taps one of its buttons; returns what was started. */
    static String share(final PlayerActivity player, int button) throws Exception {
        return share(player, player.findViewById(R.id.widget_btn), "shareDialog", button);
    }

    /** Taps the opener until its share dialog shows, then one of its buttons; returns what was started. */
    static String share(final Activity activity, final View opener, final String tag, int button) throws Exception {
        // The condition clicks the opener each time it is checked, and idles the main looper so
        // the dialog's fragment transaction runs; the opener may be clicked more than once.
        waitFor(() -> {
            opener.performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return activity.getFragmentManager().findFragmentByTag(tag) != null;
        });
        View view = ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView().findViewById(button);
        if (view.getVisibility() != View.VISIBLE) {
            return "hidden";
        }
        // Empties the started-activity queue so getNextStartedActivity below returns what this tap
        // started, not something left from an earlier share.
        Shadows.shadowOf(activity).clearNextStartedActivities();
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at point (1,1), both with down time t, make one tap
        // delivered through the view's touch handling instead of performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle(800);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        // A chooser intent carries its target in EXTRA_INTENT; unwrapping it makes the result
        // describe the target intent.
        if (started != null && started.hasExtra(Intent.EXTRA_INTENT)) {
            started = started.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        // The result joins the intent's URI form with the text of its extras bundle, and callers
        // search it for the slideshow link.
        return started == null ? "none" : started.toUri(0) + started.getExtras();
    }

    /** A device with the network and telephony, where Facebook's SDK can't reach Play services. */
    static void device() {
        Shadows.shadowOf(App.getInstance()).grantPermissions(Manifest.permission.INTERNET);
        Shadows.shadowOf(App.getInstance()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Shadows.shadowOf(App.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    /**
     * Calls device() before launching so its settings are in place when the activity starts, then
     * returns once either like icon is shown.
     */
    static PlayerActivity player(int id) throws Exception {
        device();
        final PlayerActivity player = launch(IntentsUtil.createPlayerIntentForId(id, 0, false));
        waitFor(() -> player.findViewById(R.id.liked_icon).isShown() || player.findViewById(R.id.not_liked_icon).isShown());
        return player;
    }

    @Test
    public void eachShareTargetGetsTheSlideshowLink() throws Exception {
        signIn("alice", "alice-pass");
        PlayerActivity player = player(1003);
        for (int button : BUTTONS) {
            // Uri.decode undoes percent-encoding, so the link matches however the target encodes
            // it.
            assertTrue(Uri.decode(share(player, button)).contains("zenvilia.net/bob/streaming-data-pipelines"));
        }
        waitFor(() -> server.getTrackingPosts().toString().contains("\"shareMedium\":\"sms\""));
        player = player(1008);
        assertTrue(share(player, R.id.more_share_button).contains("zenvilia.net/alice/pitching-a-design-business"));
        // no LinkedIn app on this device: the install dialog instead; no telephony: no SMS button
        Shadows.shadowOf(App.getInstance()).checkActivities(true);
        assertEquals("none", share(player, R.id.li_share_button));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Shadows.shadowOf(App.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertEquals("hidden", share(player, R.id.sms_share_button));
    }

    @Test
    public void inviteShowsInTheFeedAfterSharesOpensFacebooksRequestUntilDismissed() throws Exception {
        Activity main = signIn("alice", "alice-pass");
        click(main, R.id.button_dismiss); // the feed's tooltip, which goes first
        assertNull(launch(new Intent(main, MainActivity.class)).findViewById(R.id.invite_button));
        PlayerActivity player = player(1003);
        share(player, R.id.more_share_button);
        main = launch(new Intent(main, MainActivity.class));
        click(main, R.id.invite_button);
        Intent request = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), request.getComponent().getClassName());
        String sent = request.getExtras().toString();
        assertTrue(sent, sent.contains("apprequests") && sent.contains(main.getString(R.string.invite_request_message)));
        for (int i = 0; i < 4; i++) {
            share(player, R.id.more_share_button);
        }
        assertNull(launch(new Intent(main, MainActivity.class)).findViewById(R.id.invite_button));
        share(player, R.id.more_share_button); // five shares after the invite: shown again
        main = launch(new Intent(main, MainActivity.class));
        click(main, R.id.invite_dismiss_button);
        assertNull(launch(new Intent(main, MainActivity.class)).findViewById(R.id.invite_button));
    }
}

/*
 * Checks saving slideshows for offline use. The first test saves five slides of slideshow 1001 as
 * app files. It then stops the server and empties the slideshow and image caches, and shows that
 * the player still draws a slide from disk while removing or saving fails with a no-network toast.
 * The second test starts the same save from an install-referrer broadcast, goes through login,
 * then removes the save and checks that the files and the server's offline flag are gone. The
 * download service is run by hand each time through LikeTest.runService.
 */
package net.zenvilia.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Toast;

import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.services.SlideshowDownloadService;
import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SaveOfflineTest extends AppTestBase {

    @Test
    public void savedSlideshowOpensWithTheStandInStopped() throws Exception {
        signIn("bob", "bob-pass");
        PlayerActivity player = openPlayer(1001);
        // Tapping download only shows progress; the slides are fetched when the service runs on
        // the next line.
        click(player, R.id.download);
        assertTrue(player.findViewById(R.id.progress_view).isShown());
        LikeTest.runService(SlideshowDownloadService.class);
        waitFor(() -> player.findViewById(R.id.done_view).isShown());
        assertEquals(player.getString(R.string.saved_for_offline), ShadowToast.getTextOfLatestToast());
        // Slide files are named by slideshow id and position, here positions 0 to 4.
        for (int i = 0; i < 5; i++) {
            assertTrue(slideFile(i).exists());
        }
        assertTrue(LikeTest.remote(1001).isAvailableOffline());
        // Opened while the server is still up, so it can be ready for the failed save later.
        final PlayerActivity other = openPlayer(1002);

        // As after a restart: no slideshow or image held in memory, and no stand-in to ask.
        server.stop();
        App.getInstance().getSlideshowManager().clear();
        ImageLoaderClient.clearCache();
        final PlayerActivity offline = openPlayer(1001);
        // Pager pages are found by tag; the wait ends once slide 1 holds a decoded bitmap.
        waitFor(() -> ((ImageView) offline.findViewById(R.id.pager).findViewWithTag("SLIDEVIEW AT: 1")
                .findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        ImageView slide = (ImageView) offline.findViewById(R.id.pager).findViewWithTag("SLIDEVIEW AT: 1").findViewById(R.id.image);
        // Matching one pixel against the file decoded directly shows the image came from the saved
        // file.
        assertEquals(BitmapFactory.decodeFile(slideFile(1).getPath()).getPixel(5, 5),
                ((BitmapDrawable) slide.getDrawable()).getBitmap().getPixel(5, 5));
        assertTrue(offline.findViewById(R.id.done_view).isShown());

        // Removing it needs the stand-in: without it the files stay and the user is told.
        removeThroughDialog(offline);
        waitFor(() -> offline.getString(R.string.no_network_message).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(slideFile(0).exists());
        assertTrue(offline.findViewById(R.id.done_view).isShown());

        // So does saving: the slides can't be fetched, and the user is told.
        final Toast removeToast = ShadowToast.getLatestToast();
        click(other, R.id.download);
        LikeTest.runService(SlideshowDownloadService.class);
        waitFor(() -> ShadowToast.getLatestToast() != removeToast);
        assertEquals(other.getString(R.string.no_network_message), ShadowToast.getTextOfLatestToast());
        // A failed fetch must leave no slide file for slideshow 1002.
        assertFalse(App.getInstance().getFileStreamPath("1002_0.jpg").exists());
    }

    @Test
    public void referrerSavesThroughLoginAndRemoveFreesTheFiles() throws Exception {
        // An unknown action, or a save without a slideshow id, starts nothing.
        App.getInstance().sendBroadcast(referrer("action%3Dshare%26ssid%3D1001"));
        App.getInstance().sendBroadcast(referrer("action%3Dsave"));
        settle(300);
        assertNull(Shadows.shadowOf(App.getInstance()).getNextStartedActivity());

        // A save for 1001 while signed out starts the login screen, and after login the player
        // opens and starts the download.
        App.getInstance().sendBroadcast(referrer("action%3Dsave%26ssid%3D1001"));
        settle(300);
        final LoginActivity login = launch(Shadows.shadowOf(App.getInstance()).getNextStartedActivity());
        submitLogin(login, "bob", "bob-pass");
        final PlayerActivity player = next(login, PlayerActivity.class);
        waitFor(() -> player.findViewById(R.id.progress_view).isShown());
        LikeTest.runService(SlideshowDownloadService.class);
        waitFor(() -> player.findViewById(R.id.done_view).isShown());
        assertTrue(slideFile(4).exists());

        removeThroughDialog(player);
        // After removal the player shows its start view again, all five files are deleted, and the
        // server no longer marks the slideshow as available offline.
        waitFor(() -> player.findViewById(R.id.start_view).isShown());
        for (int i = 0; i < 5; i++) {
            assertFalse(slideFile(i).exists());
        }
        assertFalse(LikeTest.remote(1001).isAvailableOffline());
    }

    private static PlayerActivity openPlayer(int id) throws Exception {
        final PlayerActivity player = launch(IntentsUtil.createPlayerIntentForId(id, 0, false));
        // The player counts as ready once the download button shows and the progress bar is gone.
        waitFor(() -> player.findViewById(R.id.download).isShown()
                && !player.findViewById(R.id.progress_bar).isShown());
        return player;
    }

    private static void removeThroughDialog(PlayerActivity player) throws Exception {
        // On a saved slideshow the download button opens a confirmation dialog, and its positive
        // button confirms removal.
        click(player, R.id.download);
        settle(200);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static File slideFile(int position) {
        // For example, position 3 gives the file 1001_3.jpg in the app's files directory.
        return App.getInstance().getFileStreamPath("1001_" + position + ".jpg");
    }

    private static Intent referrer(String value) {
        // The broadcast goes only to this app's package, with the encoded value in the referrer
        // extra.
        return new Intent("com.android.vending.INSTALL_REFERRER").setPackage(App.getInstance().getPackageName())
                .putExtra("referrer", value);
    }
}

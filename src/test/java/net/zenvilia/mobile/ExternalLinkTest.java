/*
 * Checks where links opened from outside the app lead, both signed in and signed out. Each link is
 * resolved through the package manager as a browsable VIEW intent and started in the handler
 * activity, and the activity the handler starts next is compared with the expected screen and
 * extras. open keeps the latest handler in a field so that tests can check whether it finished. It
 * also drains earlier started activities first, so only the handler's own next start is read.
 */
package net.zenvilia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.ui.ExternalIntentHandlerActivity;
import net.zenvilia.mobile.ui.people.PeopleBrowserActivity;
import net.zenvilia.mobile.ui.player.ClipsPlayerActivity;
import net.zenvilia.mobile.ui.player.PlayerActivity;
import net.zenvilia.mobile.ui.search.SearchResultsActivity;
import net.zenvilia.mobile.ui.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;

/** Links opened from outside the app: the manifest routes them to ExternalIntentHandlerActivity. */
@RunWith(RobolectricTestRunner.class)
public class ExternalLinkTest extends AppTestBase {

    private static final String WEB = "http://www.zenvilia.net";

    /**
     * The handler launched by the latest call to open; each call replaces it.
     */
    private Activity handler;

    /** Opens the link as another app would, and returns what the handler starts (null: nothing). */
    private Intent open(String url) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the intent checks the manifest routing itself; the assertion fails if another
        // activity would take the link.
        ResolveInfo found = App.getInstance().getPackageManager().resolveActivity(view, 0);
        assertEquals(ExternalIntentHandlerActivity.class.getName(), found.activityInfo.name);
        while (Shadows.shadowOf(App.getInstance()).getNextStartedActivity() != null) {
            // forget what earlier screens started
        }
        handler = launch(view.setClassName(App.getInstance(), found.activityInfo.name));
        settle(1500);
        // Null when the handler started nothing, as for the /latest custom link below.
        return Shadows.shadowOf(handler).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names only; a null intent makes this throw.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void signedInProfileLinkOpensTheProfile() throws Exception {
        signIn("alice", "alice-pass");
        Intent profile = open(WEB + "/bob");
        assertOpens(PeopleBrowserActivity.class, profile);
        // The profile path becomes a numeric user id extra, not a name.
        assertEquals(102, profile.getIntExtra("user_id", 0));
        Intent search = open(WEB + "/search?q=pipelines");
        assertOpens(SearchResultsActivity.class, search);
        assertEquals("pipelines", search.getStringExtra("query"));
    }

    @Test
    public void slideshowAndClipboardLinksOpenThePlayersSignedOut() throws Exception {
        launchApp();
        // A custom-scheme link whose path is a numeric slideshow id.
        Intent custom = open(Constants.CUSTOM_URL_SCHEME + "://" + Constants.CUSTOM_URL_HOST + "/1003");
        assertOpens(PlayerActivity.class, custom);
        assertEquals(1003, custom.getIntExtra("slideshow_id", 0));
        // The custom link /latest starts nothing, and the handler finishes itself.
        assertNull(open(Constants.CUSTOM_URL_SCHEME + "://" + Constants.CUSTOM_URL_HOST + "/latest"));
        assertTrue(handler.isFinishing());
        Intent page = open(WEB + "/carol/teaching-with-stories");
        assertOpens(PlayerActivity.class, page);
        // A slideshow page link hands over a whole Slideshow object rather than just an id.
        assertEquals(1006, ((Slideshow) page.getSerializableExtra("slideshow")).getId());
        Intent clipboard = open(WEB + "/bob/clipboards/503?from=share");
        assertOpens(ClipsPlayerActivity.class, clipboard);
        assertEquals(503, clipboard.getIntExtra("intent_clipboard_id", 0));
        // The default passed here is true, so a false result proves the handler set the extra
        // itself for a signed-out viewer.
        assertFalse(clipboard.getBooleanExtra("intent_is_current_user", true));
        // Launches the intent the handler built, to show that it loads the clipboard's single
        // slide.
        View clips = launch(clipboard).getWindow().getDecorView();
        waitFor(() -> "1".equals(ClipsTest.text(clips, R.id.slide_count)));
        assertEquals("Designing calm interfaces", ClipsTest.text(clips, R.id.slide_title));
    }

    @Test
    public void webViewForUnknownOrSignedOutNativePagesAndDialogForPrivate() throws Exception {
        launchApp();
        Intent unknown = open(WEB + "/nobody/nothing");
        assertOpens(WebViewActivity.class, unknown);
        Intent profile = open(WEB + "/bob");
        // Signed out, a profile link goes to the web view with the full URL instead of the native
        // profile.
        assertOpens(WebViewActivity.class, profile);
        assertEquals(WEB + "/bob", profile.getStringExtra("url"));

        // This slideshow link starts nothing and shows a dialog instead; the handler stays open
        // until the dialog's neutral button is pressed.
        assertNull(open(WEB + "/bob/quarterly-numbers-draft"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(handler.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle(100);
        assertTrue(handler.isFinishing());
    }
}

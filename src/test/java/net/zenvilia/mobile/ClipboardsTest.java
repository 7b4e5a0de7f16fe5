/*
 * Drives the profile's clipboard grid through sharing, editing, deleting, and editing a clipboard
 * already removed on the server, and checks each step both on screen and through direct API calls.
 * The static helpers open the profile on its clipboards section, find a grid cell by its title and
 * look up a dialog fragment by tag. The test signs in and syncs first, because the grid and the
 * API checks depend on the signed-in user's access token. Later steps reuse the same grid, so they
 * rely on the steps before them.
 */
package net.zenvilia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.zenvilia.mobile.ui.profile.ProfileFragment;
import net.zenvilia.mobile.ui.profile.ProfileFragment$Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static net.zenvilia.mobile.ClipsTest.*;
import static org.junit.Assert.*;

/** The profile's CLIPBOARDS section: edit and delete (more helpers in ClipsTest). */
@RunWith(RobolectricTestRunner.class)
public class ClipboardsTest extends AppTestBase {

    /**
     * Returns null when no fragment carries that tag, which lets callers poll for a dialog to
     * close; the cast fails if the activity is not a FragmentActivity.
     */
    static DialogFragment dialog(Activity a, String tag) {
        return (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Launches the main screen straight on the clipboards section of profile 101 and returns that
     * fragment's grid; throws AssertionError if no ProfileFragment is attached yet.
     */
    static RecyclerView profileClipboards() throws Exception {
        FragmentActivity main = launch(IntentsUtil.createUserProfileSectionIntent(101, ProfileFragment$Section.CLIPBOARDS));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) return (RecyclerView) f.getView().findViewById(R.id.grid_recycler_view);
        }
        throw new AssertionError();
    }

    /**
     * Polls because cells bind after launch; only children currently laid out are checked, and if
     * several match, the last one wins.
     */
    static View cell(RecyclerView grid, String title) throws Exception {
        final View[] found = {null};
        waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (title.equals(text(grid.getChildAt(i), R.id.clipboard_title))) found[0] = grid.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void clipboardsAreEditedAndDeletedInTheProfile() throws Exception {
        signInAndSync();
        // Creates a second clipboard through the API and keeps its id: the leading .* is greedy,
        // so the regex keeps the digits after the last "id": key, e.g. {"id":777,"title":"Talks"}
        // becomes 777.
        String talks = api("POST", "clipboards?title=Talks").replaceAll("(?s).*\"id\":(\\d+).*", "$1");
        RecyclerView grid = profileClipboards();
        // The grid's context is the hosting activity, which is needed to find dialog fragments by
        // tag.
        Activity main = (Activity) grid.getContext();
        ShareTest.device();
        View share = cell(grid, "My clips").findViewById(R.id.clipboard_share);
        for (int button : ShareTest.BUTTONS) {
            // one query: the referrer and, but for email, from_m_app (Twitter's is encoded once more)
            String sent = Uri.decode(Uri.decode(ShareTest.share(main, share, "shareClipboardDialog", button)));
            // Expected path and query after both decodes; every button but mail must append
            // from_m_app, and no text may contain "web?", which would mean a second query was
            // started after exp=web.
            String link = "/alice/clipboards/501?referrer=clipboard_id=501&exp=web";
            assertTrue(sent, sent.contains(button == R.id.mail_share_button ? link : link + "&from_m_app=android") && !sent.contains("web?"));
        }
        // The delete control on a cell opens the edit dialog rather than deleting; deletion is
        // reached from inside that dialog further down.
        tap(cell(grid, "Pipeline diagrams"), R.id.clipboard_delete);
        View edit = dialog(main, "editClipboardDialog").getView();
        ((TextView) edit.findViewById(R.id.edit_clipboard_title_input)).setText("");
        // Saving with an empty title must be refused with a toast.
        tap(edit, R.id.edit_clipboard_save);
        assertEquals("Please enter a clipboard title", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.edit_clipboard_title_input)).setText("Diagrams");
        // Toggles the private box; the server check below expects private false afterwards.
        tap(edit, R.id.edit_clipboard_private_checkbox);
        tap(edit, R.id.edit_clipboard_save);
        // Matches the exact key order the server writes, so both the new title and the privacy
        // flag are checked in one contains.
        waitFor(() -> api("GET", "users/101/clipboards").contains("\"title\":\"Diagrams\",\"private\":false"));

        tap(cell(grid, "Diagrams"), R.id.clipboard_delete);
        tap(dialog(main, "editClipboardDialog").getView(), R.id.edit_clipboard_delete);
        ((AlertDialog) dialog(main, "deleteClipboardDialog").getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Clipboard Diagrams deleted".equals(ShadowToast.getTextOfLatestToast()));
        // Checks that the clipboard is gone on the server too, not only from the grid.
        assertFalse(api("GET", "users/101/clipboards").contains("Diagrams"));

        api("DELETE", "clipboards/" + talks); // gone elsewhere before it is edited here
        tap(cell(grid, "Talks"), R.id.clipboard_delete);
        // Saving without changes on a clipboard the server no longer has must end in the
        // already-deleted toast.
        tap(dialog(main, "editClipboardDialog").getView(), R.id.edit_clipboard_save);
        waitFor(() -> "Clipboard Talks was already deleted".equals(ShadowToast.getTextOfLatestToast()));
        // One cell is left of the three, so both deleted clipboards have left the grid.
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}

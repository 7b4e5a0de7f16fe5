package net.zenvilia.mobile;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nbarraille.loom.Loom;
import com.nbarraille.loom.listeners.UiThreadListener;

import net.zenvilia.mobile.providers.SyncService;
import net.zenvilia.mobile.ui.player.ClipsPlayerActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;
import net.zenvilia.mobile.utils.SnappyDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import static net.zenvilia.mobile.ClipboardsTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ClipsTest extends AppTestBase {

    /**
     * Signs alice in and runs the syncs the app starts, as Android would; before, a fresh install
     * (the static store, database and queued syncs outlive a test in this class).
     */
    @SuppressWarnings("unchecked")
    static void signInAndSync() throws Exception {
        // Clears the default clipboard, the record of running syncs and the database before
        // signing in, so data left by an earlier test in the same process does not leak in.
        SnappyDBUtils.clearDefaultClipboard();
        SyncService.runningSyncs.clear();
        Util.clearDatabase();
        signIn("alice", "alice-pass");
        // Robolectric only records started services, so each is built and given a start command
        // here; services those runs start are picked up by the same loop until the queue is empty.
        for (Intent i; (i = Shadows.shadowOf(App.getInstance()).getNextStartedService()) != null; ) {
            Robolectric.buildService((Class<Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
        }
        // The test takes an empty runningSyncs as all syncs being finished; settle then lets their
        // results reach the screen.
        waitFor(SyncService.runningSyncs::isEmpty);
        settle(500);
    }

    static String api(String method, String path) throws Exception {
        // Appends the token with & or ? depending on whether the path already has a query, e.g.
        // clipboards?title=Talks gets &access_token=…
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/api/v3/" + path
                + (path.contains("?") ? "&" : "?") + "access_token=" + SharedPrefUtils.getAccessToken()).openConnection();
        c.setRequestMethod(method);
        // Reads the whole body as UTF-8; an error status makes getInputStream throw, so failing
        // calls surface as exceptions.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** The player, once its fetch of the slideshow is in. */
    static View player(int slideshowId, int index) throws Exception {
        // Set by the listener on a successful fetch_slideshow_from_network event; the listener is
        // registered before the launch so an early answer is not missed, and it is unregistered
        // afterwards.
        final boolean[] fetched = {false};
        UiThreadListener fetch = new UiThreadListener() {
            public String taskName() { return "fetch_slideshow_from_network"; }
            public void onSuccessEvent(Object event) { fetched[0] = true; }
        };
        Loom.registerListener(fetch);
        Activity p = launch(IntentsUtil.createPlayerIntentForId(slideshowId, index, false));
        waitFor(() -> fetched[0]);
        Loom.unregisterListener(fetch);
        return p.getWindow().getDecorView();
    }

    static void tap(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        // Lets posted work and short animations run before the next step.
        settle(300);
    }

    /** The clip snackbar times out, which commits the clip. */
    static void snackbarGoes() {
        // Advances the main looper's clock by five seconds, running whatever was scheduled in that
        // span, including the snackbar timeout.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void clipsASlideIntoANewClipboardAndPlaysIt() throws Exception {
        signInAndSync();
        View p = player(1001, 1);
        tap(p, R.id.clip_btn);
        tap(p, R.id.snackbar_action); // Update: choose the clipboard
        Activity player = (Activity) p.findViewById(R.id.clip_btn).getContext();
        View choose = dialog(player, "clipboardsDialog").getView();
        // A header row plus the two synced clipboards gives a count of 3.
        assertEquals(3, ((ListView) choose.findViewById(R.id.clipboards_list)).getCount()); // header, 501, 502
        tap(choose, R.id.create_clipboard_btn);
        View create = dialog(player, "createClipboards").getView();
        ((TextView) create.findViewById(R.id.create_clipboard_title_input)).setText("Talks");
        tap(create, R.id.create_clipboard_submit);
        // The chooser closes once the new clipboard has been created and picked.
        waitFor(() -> dialog(player, "clipboardsDialog") == null);
        snackbarGoes();
        // Only after the snackbar times out is the clip sent, so the server must list Talks with
        // one clip.
        waitFor(() -> api("GET", "users/101/clipboards").contains("\"Talks\",\"private\":false,\"system_created\":false,\"clips_count\":1"));
        assertEquals("Clipped", text(p, R.id.clip_btn));
        settle(500);

        RecyclerView grid = profileClipboards();
        assertEquals("1 slides", text(cell(grid, "Talks"), R.id.clipboard_count));
        cell(grid, "Talks").performClick();
        // Tapping a cell starts ClipsPlayerActivity for that clipboard.
        View clips = next((Activity) grid.getContext(), ClipsPlayerActivity.class).getWindow().getDecorView();
        waitFor(() -> "1".equals(text(clips, R.id.slide_count)));
        assertEquals("Designing calm interfaces", text(clips, R.id.slide_title));
    }

    @Test
    public void clippingASlideTwiceIsTakenAsAlreadyClippedAndUnclipDeletesTheClip() throws Exception {
        signInAndSync();
        View p = player(1001, 2);
        tap(p, R.id.clip_btn);
        snackbarGoes();
        waitFor(() -> api("GET", "clipboards/501/clipped_slides").contains("\"slideshow_id\":1001"));
        settle(500); // the clip task's own answer reaches the player
        // The button label and the clip count are joined so that one assertion checks both.
        assertEquals("Clipped 1", text(p, R.id.clip_btn) + " " + text(p, R.id.clip_count));
        tap(p, R.id.clip_btn); // unclipped here only: the app has no id for the new clip
        assertEquals("Clip slide 3 0", text(p, R.id.clip_btn) + " " + text(p, R.id.clip_count));
        // A second clip of the same slide is rejected by the server as a duplicate; the app logs
        // it and shows the clipped state again, with no toast.
        tap(p, R.id.clip_btn);
        snackbarGoes();
        waitFor(() -> ShadowLog.getLogsForTag("Crashlytics").stream()
                .anyMatch(l -> String.valueOf(l.msg).contains("The slide is already clipped on the backend")));
        settle(300);
        assertEquals("Clipped 1", text(p, R.id.clip_btn) + " " + text(p, R.id.clip_count));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Splitting on the slideshow id gives two parts when it occurs once, so the server still
        // holds a single clip of it and the rejected clip added nothing.
        assertEquals(2, api("GET", "clipboards/501/clipped_slides").split("\"slideshow_id\":1001").length);

        View q = player(1003, 1); // alice's clip 9001, in both her clipboards
        assertEquals("Clipped", text(q, R.id.clip_btn));
        tap(q, R.id.clip_btn);
        // Waits until neither clipboard's list mentions 1003, so the unclip removed the clip from
        // both.
        waitFor(() -> !(api("GET", "clipboards/501/clipped_slides") + api("GET", "clipboards/502/clipped_slides")).contains("1003"));
        settle(300);
        assertEquals("Clip slide 2", text(q, R.id.clip_btn));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Her clipboard 502 is empty now: its player takes a tap on the top bar and stays.
        Activity empty = launch(new Intent(App.getInstance(), ClipsPlayerActivity.class)
                .putExtra("intent_clipboard_id", 502).putExtra("intent_is_current_user", true));
        // A shown top bar means the empty player has laid out.
        waitFor(() -> empty.findViewById(R.id.top_bar).isShown());
        tap(empty.getWindow().getDecorView(), R.id.top_bar);
        // The tap must not close the player even though it has no clips.
        assertFalse(empty.isFinishing());
    }
}

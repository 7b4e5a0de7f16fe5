/*
 * Signs bob in and waits for a page-view event for the news feed that carries his user id, then
 * checks that PerfTimer holds a login timing. It then likes and shares slideshow 1006 in the
 * player and waits for the event from each tap. tracked() scans the server's tracking posts and is
 * true when a single post's body contains every given piece.
 */
package net.zenvilia.mobile;

import com.linkedin.android.perftimer.PerfTimer;

import net.zenvilia.mobile.ui.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends AppTestBase {

    /** Whether the tracking server got an event whose body holds all the given pieces. */
    boolean tracked(String... pieces) {
        for (Map<String, Object> post : server.getTrackingPosts()) {
            String body = String.valueOf(post.get("body"));
            boolean all = true;
            for (String piece : pieces) {
                // With no pieces, all stays true and the first post matches; with no posts, the
                // result is false.
                all &= body.contains(piece);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pageViewsAndTapsReachTheTrackingServer() throws Exception {
        signIn("bob", "bob-pass");
        waitFor(() -> tracked("PageViewEvent", "\"pageKey\":\"m_ss_newsfeed\"", "\"ssUserId\":\"102\""));
        assertTrue(PerfTimer.timings.containsKey("slideshare_android_login"));

        final PlayerActivity player = launch(IntentsUtil.createPlayerIntentForId(1006, 0, false));
        waitFor(() -> player.findViewById(R.id.not_liked_icon).isShown());
        click(player, R.id.click_target);
        waitFor(() -> tracked("UnifiedActionEvent", "\"action\":\"LIKE\"", "\"pageKey\":\"m_ss_player\"", "\"slideshowId\":\"1006\""));
        click(player, R.id.widget_btn);
        waitFor(() -> tracked("\"action\":\"SHARE\"", "\"slideshowId\":\"1006\""));
    }
}

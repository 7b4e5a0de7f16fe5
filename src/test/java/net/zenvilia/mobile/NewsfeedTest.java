/*
 * Exercises the main screen's news feed end to end: sign in, run the sync services Robolectric
 * only records, and read the feed list. It then has another user favourite a slideshow over HTTP
 * and triggers a pull to refresh. runServices and feed are static and are used by other tests too.
 * post talks to the server directly with HttpURLConnection, outside the app. freshInstall resets
 * the database singleton, the running-sync set and the category cache, so no test sees another's
 * state.
 */
package net.zenvilia.mobile;

import android.app.Service;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.NewsfeedEvent;
import net.zenvilia.mobile.providers.SyncService;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.ui.people.PeopleBrowserActivity.FragmentType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsfeedTest extends AppTestBase {

    /** Each test is a fresh install: Robolectric keeps the app's statics between tests. */
    @Before
    public void freshInstall() throws Exception {
        // Setting the private static sInstance to null by reflection makes the next
        // DbHelper.getInstance build a new helper.
        Field db = DbHelper.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        db.set(null, null);
        SyncService.runningSyncs.clear();
        Category.clearCache();
    }

    /** Robolectric only records started services; this plays the system's part and runs them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void runServices() throws Exception {
        final List<Service> started = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(App.getInstance()).getNextStartedService()) != null) {
            Class type = Class.forName(i.getComponent().getClassName());
            // Each recorded intent becomes a service of the named class, which is created and
            // started with flags 0 and start id 1.
            started.add((Service) Robolectric.buildService(type, i).create().startCommand(0, 1).get());
        }
        // The services finish asynchronously; the wait ends only when every one has stopped
        // itself, and settle then lets the UI take in the results.
        waitFor(() -> started.stream().allMatch(s -> shadowOf(s).isStoppedBySelf()));
        settle(300);
    }

    static List<String> feed(MainActivity main) {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.events)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only NewsfeedEvent items are kept. Each becomes "description: slideshow title", for
            // example "Bob Baker uploaded this: SQL tuning checklist".
            if (adapter.getItem(i) instanceof NewsfeedEvent) {
                NewsfeedEvent e = (NewsfeedEvent) adapter.getItem(i);
                out.add(e.getDescription() + ": " + e.getSlideshow().getTitle());
            }
        }
        return out;
    }

    String post(String path, String body) throws Exception {
        // setDoOutput makes the request a POST, with the body sent as written.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        // Reading the input stream sends the request and returns the whole response body.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void mainScreenSyncsTheNewsfeedAndPullToRefreshBringsNewEvents() throws Exception {
        MainActivity main = (MainActivity) signIn("alice", "alice-pass");
        runServices();
        List<String> first = feed(main);
        assertTrue(first.toString(), first.contains("Bob Baker uploaded this: SQL tuning checklist"));
        assertTrue(first.toString(), first.contains("Bob Baker favorited this: Designing calm interfaces"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.events).getVisibility());

        // bob likes a slideshow; a pull to refresh brings it to the top of alice's feed
        Thread.sleep(1100);
        // The regex keeps only the access_token value from the JSON response, so bob can act
        // through the API.
        String token = post("/oauth2/token", "grant_type=password&username=bob&password=bob-pass&client_id=x")
                .replaceAll(".*\"access_token\":\"([^\"]+)\".*", "$1");
        post("/api/v3/slideshows/1002/favorites", "access_token=" + token);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is private, so it is read by reflection and called directly, as a
        // swipe gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        runServices();
        // The new favourite must be at the top of the feed and must add exactly one row.
        assertEquals("Bob Baker favorited this: Colour theory for product teams", feed(main).get(0));
        assertEquals(first.size() + 1, feed(main).size());
        // The spinner must have stopped once the refresh sync has finished.
        assertFalse(swipe.isRefreshing());

        // the profile tab's followers and following open the matching lists
        main.getTabView(2).performClick();
        settle(500);
        // Clears earlier started activities, so each getNextStartedActivity below sees the one
        // opened by its click.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.view_followers).performClick();
        // The fragment_type extra picks which list opens; 0 comes back if the extra is missing.
        assertEquals(FragmentType.FOLLOWERS, shadowOf(main).getNextStartedActivity().getIntExtra("fragment_type", 0));
        main.findViewById(R.id.view_following).performClick();
        assertEquals(FragmentType.FOLLOWING, shadowOf(main).getNextStartedActivity().getIntExtra("fragment_type", 0));
    }
}

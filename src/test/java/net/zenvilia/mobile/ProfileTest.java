/*
 * Tests profile screens: the signed-in user's profile tab and its sections, another user's profile
 * reached from the followers list, following from there, and the intents IntentsUtil builds for
 * profiles and people lists. waitForGrid and the waits on follower counts call runServices on
 * every check, so services the app starts during a wait are also run. users reads the logins off
 * whichever user list is showing. The first test builds on the state each click leaves, so its
 * steps must run in order on the same screens.
 */
package net.zenvilia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.ui.main.MainTab;
import net.zenvilia.mobile.ui.people.PeopleBrowserActivity;
import net.zenvilia.mobile.ui.profile.ProfileFragment$Section;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    /** Runs the services the app started (syncs, downloads, follows), as the system would. */
    static void runServices() throws Exception {
        // Unlike NewsfeedTest.runServices, this starts each recorded service but does not wait for
        // it to stop itself.
        for (Intent i; (i = Shadows.shadowOf(App.getInstance()).getNextStartedService()) != null; ) {
            // The raw Class cast lets buildService take a class found by name.
            Robolectric.buildService((Class) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
        }
    }

    /** Waits, running started services, until the grid shows the given number of items. */
    static void waitForGrid(Activity a, int count) throws Exception {
        waitFor(() -> {
            runServices();
            RecyclerView grid = (RecyclerView) a.findViewById(R.id.grid_recycler_view);
            // The grid passes only when it exists, holds exactly count items and the loading
            // indicator is not visible, so a half-loaded grid doesn't pass.
            return grid != null && grid.getAdapter().getItemCount() == count && a.findViewById(R.id.profile_loading).getVisibility() != View.VISIBLE;
        });
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logins of the users the list on screen shows, once it shows some. */
    static List<String> users(Activity a) throws Exception {
        waitFor(() -> a.findViewById(R.id.user_list) != null && a.findViewById(R.id.user_list).getVisibility() == View.VISIBLE);
        AbsListView list = (AbsListView) a.findViewById(R.id.user_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            User user = (User) list.getAdapter().getItem(i); // null for the footer
            if (user != null) out.add(user.getUsername());
        }
        return out;
    }

    @Test
    public void profileSectionsOtherUsersProfileAndFollowing() throws Exception {
        MainActivity main = (MainActivity) signIn("alice", "alice-pass");
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(MainTab.PROFILE.getIndex());
        waitForGrid(main, 1); // saved: the SQL checklist, downloaded by the saves sync
        // Each pair is a section button and the item count its grid must reach: 3 uploads, 1 like
        // and 2 clipboards.
        for (int[] section : new int[][] {{R.id.uploads, 3}, {R.id.likes, 1}, {R.id.clipboards, 2}}) {
            click(main, section[0]);
            waitForGrid(main, section[1]);
        }

        click(main, R.id.view_followers);
        PeopleBrowserActivity people = next(main, PeopleBrowserActivity.class);
        assertEquals("[bob, carol]", users(people).toString());
        ((AbsListView) people.findViewById(R.id.user_list)).performItemClick(null, users(people).indexOf("carol"), 0);
        waitForGrid(people, 2); // carol's likes
        assertEquals("carol", text(people, R.id.name));
        // carol starts with no followers, and her saved section is hidden because this is not the
        // signed-in user's profile.
        assertEquals("0", text(people, R.id.followers_count));
        assertEquals(View.GONE, people.findViewById(R.id.saved).getVisibility());
        click(people, R.id.uploads);
        waitForGrid(people, 2);

        click(people, R.id.nav_follow_btn);
        // The follow runs through a service, so services keep being run until the count reads 1.
        waitFor(() -> { runServices(); return "1".equals(text(people, R.id.followers_count)); });
        click(people, R.id.view_followers);
        // carol's followers list now shows alice alone.
        assertEquals("[alice]", users(people).toString());
        // Back on the main screen, alice's following list holds bob and carol.
        click(main, R.id.view_following);
        assertEquals("[bob, carol]", users(next(main, PeopleBrowserActivity.class)).toString());
    }

    @Test
    public void unknownUserOthersSavesAndUnfollow() throws Exception {
        signIn("bob", "bob-pass");
        // another user's saves can't be opened; one's own profile opens on the main screen's tab
        assertNull(IntentsUtil.createUserProfileSectionIntent(103, ProfileFragment$Section.SAVED));
        // For the signed-in user's own id, the intent opens MainActivity on the profile tab rather
        // than a people screen.
        Intent own = IntentsUtil.createUserProfileSectionIntent(102, ProfileFragment$Section.LIKES);
        assertEquals(MainActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(MainTab.PROFILE.getIndex(), own.getIntExtra("selected_tab", -1));

        // The server knows no user 999, so the profile shows its error view and the followers list
        // shows its empty view.
        PeopleBrowserActivity nobody = launch(IntentsUtil.createUserProfileIntent(999));
        waitFor(() -> nobody.findViewById(R.id.profile_error).getVisibility() == View.VISIBLE);
        PeopleBrowserActivity noFollowers = launch(IntentsUtil.createFollowersIntent(999, "nobody"));
        waitFor(() -> noFollowers.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);

        // unfollowing from one's own following list
        PeopleBrowserActivity following = launch(IntentsUtil.createFollowingIntent(102, "bob"));
        waitFor(() -> { runServices(); return users(following).contains("alice"); });
        AbsListView list = (AbsListView) following.findViewById(R.id.user_list);
        // Clicks the follow button in the view the adapter builds for position 0, which is taken
        // to be alice.
        list.getAdapter().getView(0, null, list).findViewById(R.id.follow).performClick();
        // Runs the unfollow service before the server is asked for alice's followers.
        runServices();
        // alice's followers, from the server
        waitFor(() -> users(launch(IntentsUtil.createFollowersIntent(101, "alice"))).toString().equals("[carol]"));
    }
}

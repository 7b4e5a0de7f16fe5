/*
 * Tests the onboarding grid shown on first sign-in, where tapping a category tile follows or
 * unfollows it. tile finds a tile by its title text, shownFollowed reads which icon the tile
 * shows, and followedOnServer reads alice's followed category ids back from the server. Each tap
 * is checked on screen, in Category, and on the server once runServices has run the follow
 * services. The second test makes the server's state differ from the app's, first with direct HTTP
 * calls and then by stopping the server, to check how answers and failures are handled.
 */
package net.zenvilia.mobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.ui.OnboardingActivity;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.ui.widgets.follow.OnboardingFollowWidget;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppTestBase {

    @Before
    public void freshInstall() throws Exception {
        // Reuses NewsfeedTest's reset of the database, the running syncs and the category cache.
        new NewsfeedTest().freshInstall();
    }

    static View tile(OnboardingActivity onboarding, String title) {
        ViewGroup grid = (ViewGroup) onboarding.findViewById(R.id.onboarding_gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            // Only OnboardingFollowWidget children are compared, by the text of their title view,
            // and the first match is returned.
            if (child instanceof OnboardingFollowWidget
                    && title.equals(((TextView) child.findViewById(R.id.title)).getText().toString())) {
                return child;
            }
        }
        // A missing tile fails the test with its title.
        throw new AssertionError("no tile " + title);
    }

    /** A followed tile shows the check icon, one not followed the orange plus. */
    static boolean shownFollowed(View tile) {
        ImageView icon = (ImageView) tile.findViewById(R.id.follow_icon);
        int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
        // Any other icon fails the test, so false means the orange plus and not an unknown state.
        assertTrue(res == R.drawable.ic_onboarding_check_white || res == R.drawable.ic_onboarding_add_orange);
        return res == R.drawable.ic_onboarding_check_white;
    }

    String followedOnServer() throws Exception {
        // The regexes drop each url field, keep only digits and commas, collapse repeated commas
        // and trim commas at the ends, so the JSON becomes an id list such as "16,3,6".
        return new String(new URL(server.getBaseUrl() + "/api/v3/users/101/categories").openStream().readAllBytes())
                .replaceAll("\"url\":\"[^\"]*\"|[^0-9,]", "").replaceAll(",+", ",").replaceAll("^,|,$", "");
    }

    @Test
    public void firstRunOpensOnboardingWhereCategoriesAreFollowedAndUnfollowed() throws Exception {
        MainActivity main = (MainActivity) signIn("alice", "alice-pass");
        OnboardingActivity onboarding = next(main, OnboardingActivity.class);
        // Alice starts out following Technology and Business but not Education.
        assertTrue(shownFollowed(tile(onboarding, "Technology")));
        assertTrue(shownFollowed(tile(onboarding, "Business")));
        View education = tile(onboarding, "Education");
        assertFalse(shownFollowed(education));

        education.performClick();
        // The tile flips at once, before the follow service has run.
        assertTrue(shownFollowed(education));
        NewsfeedTest.runServices();
        // Once the service runs, the server lists three ids; unfollowing Technology below leaves
        // "3,6", so 16 is Technology's id.
        assertEquals("16,3,6", followedOnServer());
        assertTrue(Category.EDUCATION.isFollowed());

        View technology = tile(onboarding, "Technology");
        technology.performClick();
        assertFalse(shownFollowed(technology));
        NewsfeedTest.runServices();
        assertEquals("3,6", followedOnServer());
        assertFalse(shownFollowed(technology));

        click(onboarding, R.id.onboarding_follow_btn);
        assertTrue(onboarding.isFinishing());
        // onboarding is shown once
        MainActivity again = launch(new android.content.Intent(App.getInstance(), MainActivity.class));
        // A second launch of MainActivity must start nothing, so onboarding does not open again.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aFollowTheServerAlreadyHasStaysAndOneThatFailsIsReverted() throws Exception {
        MainActivity main = (MainActivity) signIn("alice", "alice-pass");
        OnboardingActivity onboarding = next(main, OnboardingActivity.class);

        // followed meanwhile elsewhere: the server answers 409, which the app takes as followed
        URL url = new URL(server.getBaseUrl() + "/api/v3/users/101/categories");
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) url.openConnection();
        post.setDoOutput(true);
        // Follows category 20 for alice directly on the server with her token, without going
        // through the app.
        post.getOutputStream().write(("id=20&access_token=" + SharedPrefUtils.getAccessToken()).getBytes());
        assertEquals(200, post.getResponseCode());
        // This tile is category 20, the one followed above and deleted below.
        View news = tile(onboarding, "News & Politics");
        news.performClick();
        NewsfeedTest.runServices();
        assertTrue(shownFollowed(news));
        assertTrue(Category.NEWS.isFollowed());

        // unfollowed meanwhile elsewhere: the server answers 404, which the app takes as unfollowed
        ClipsTest.api("DELETE", "users/101/categories/20");
        // The unfollow is already gone on the server, yet the tile must still end up unfollowed.
        news.performClick();
        NewsfeedTest.runServices();
        assertFalse(shownFollowed(news));
        news.performClick(); // that unfollow has ended, so the next tap follows again
        // No services run after this tap, so only the tile on screen changes.
        assertTrue(shownFollowed(news));

        // the server can't be reached: the follow is turned back and the user is told
        server.stop();
        View design = tile(onboarding, "Design");
        design.performClick();
        // The tile shows followed at once and is turned back only after the service fails.
        assertTrue(shownFollowed(design));
        NewsfeedTest.runServices();
        assertFalse(shownFollowed(design));
        assertFalse(Category.DESIGN.isFollowed());
        // A toast must appear for the failure; its text is not checked.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}

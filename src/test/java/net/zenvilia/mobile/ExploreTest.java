package net.zenvilia.mobile;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;
import net.zenvilia.mobile.ui.category.CategoryActivity;
import net.zenvilia.mobile.ui.main.ExploreSyncHelper;
import net.zenvilia.mobile.utils.SnappyDBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest extends AppTestBase {

    /** Volley holds back a GET while one to the same path is unfinished: drop any a past test left. */
    @Before
    public void releaseHeldRequests() throws Exception {
        Field queue = VolleyClient.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        Field waiting = RequestQueue.class.getDeclaredField("mWaitingRequests");
        waiting.setAccessible(true);
        Map<?, ?> held = (Map<?, ?>) waiting.get(queue.get(VolleyClient.getInstance()));
        synchronized (held) {
            held.clear();
        }
    }

    /** Followed rows fill with featured slides; "See all" opens the category; an empty one shows its empty state. */
    @Test
    public void exploreRowsAndCategoryScreen() throws Exception {
        // the key-value store outlives a test here
        SnappyDBUtils.clearFeaturedCategoryTimestamps();
        final Activity main = signIn("alice", "alice-pass");
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(1);
        final ViewGroup list = (ViewGroup) main.findViewById(R.id.list);
        // alice follows Business (1 featured slideshow) and Technology (3): rows sorted by slug
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2 && stack(list, 0).getChildCount() == 2 && stack(list, 1).getChildCount() > 2;
            }
        });
        assertEquals("Business", title(list, 0));
        assertEquals("Technology", title(list, 1));
        // statuses and timestamps are kept by local category id (Technology is 1 here, 16 in the API)
        assertTrue(SnappyDBUtils.getFeaturedCategoryTimestamp("1") > 0);
        assertEquals(0, SnappyDBUtils.getFeaturedCategoryTimestamp("16"));

        while (shadowOf(main).getNextStartedActivity() != null) { } // onboarding
        stack(list, 0).getChildAt(1).performClick(); // Business: 1 slide, then "See all"
        Activity business = next(main, CategoryActivity.class);
        final AbsListView shows = (AbsListView) business.findViewById(R.id.home_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shows.getVisibility() == View.VISIBLE && shows.getCount() == 1;
            }
        });
        assertEquals("Pitching a design business", ((Slideshow) shows.getItemAtPosition(0)).getTitle());

        // mistake: a category with no featured slideshows
        click(main, R.id.explore_tab_all);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Art & Photos".equals(title(list, 0)) && stack(list, 0).getChildCount() == 1;
            }
        });
        ViewGroup art = stack(list, 0);
        art.getChildAt(art.getChildCount() - 1).performClick();
        Activity empty = next(main, CategoryActivity.class);
        settle(1000);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_state_container).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.home_list).getVisibility());
        close(main);
    }

    /** Fewer than 3 extra categories alone are not fetched; 3 are, and land in the DB under local ids. */
    @Test
    public void syncHelperBatchesPreloadsAndSavesByLocalId() throws Exception {
        SnappyDBUtils.clearFeaturedCategoryTimestamps();
        Activity main = signIn("bob", "bob-pass");
        ExploreSyncHelper helper = new ExploreSyncHelper();
        helper.registerListeners();
        helper.syncFeatured(Collections.<String>emptyList(), Arrays.asList("3", "12"));
        settle(1500);
        assertEquals(0, SnappyDBUtils.getFeaturedCategoryTimestamp("3"));

        helper.syncFeatured(Collections.<String>emptyList(), Arrays.asList("3", "12", "14"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SnappyDBUtils.getFeaturedCategoryTimestamp("14") > 0;
            }
        });
        helper.unregisterListeners();
        close(main);
        assertTrue(SnappyDBUtils.getFeaturedCategoryTimestamp("3") > 0);
        // Education (local 3, API 6) has 1 featured slideshow, Career (12, API 4) has 1
        Map<Category, List<Slide>> rows = SlideshareProviderHelper.getCategorySlides(Arrays.asList(Category.EDUCATION, Category.CAREER), 8);
        assertEquals(1, rows.get(Category.EDUCATION).size());
        assertEquals(1, rows.get(Category.CAREER).size());

        // a category read back from the DB keeps its sync time, so it still turns stale
        settle(1500);
        long synced = ExploreSyncHelper.currentTimeSeconds() - 3600;
        SnappyDBUtils.setFeaturedCategoryTimestamp("3", synced);
        ExploreSyncHelper again = new ExploreSyncHelper();
        again.registerListeners();
        again.syncFeatured(Arrays.asList("3"), Collections.<String>emptyList());
        settle(1500);
        again.unregisterListeners();
        assertEquals(synced, SnappyDBUtils.getFeaturedCategoryTimestamp("3"));
    }

    /** Destroys the main screen's pages, so their task listeners don't outlive this test. */
    static void close(Activity main) {
        FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction t = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            t.remove(f);
        }
        t.commitNowAllowingStateLoss();
    }

    static ViewGroup stack(ViewGroup list, int row) {
        return (ViewGroup) list.getChildAt(row).findViewById(R.id.stack_recycler_view);
    }

    static String title(ViewGroup list, int row) {
        View r = list.getChildAt(row);
        return r == null ? null : ((TextView) r.findViewById(R.id.category_title)).getText().toString();
    }

}

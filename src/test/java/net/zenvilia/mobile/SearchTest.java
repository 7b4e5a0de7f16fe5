/*
 * Checks search from the main screen and from a search action intent, run against slideshows the
 * test server holds. Results fill a list that ends with a load-more footer, so every expected
 * count adds one item, and the waits poll until that count appears. Submitted queries are stored
 * as suggestions in a key-value store, which each test clears first. addShows uses reflection to
 * add more matching slideshows to the server's store before the app asks for them.
 */
package net.zenvilia.mobile;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.ui.search.SearchResultsActivity;
import net.zenvilia.mobile.utils.SnappyDBUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    @Before
    public void releaseHeldRequests() throws Exception {
        // Runs ExploreTest's step of the same name before each test here.
        new ExploreTest().releaseHeldRequests();
    }

    /** Main screen's search opens the matches; the query comes back as a suggestion on the next search view. */
    @Test
    public void searchShowsMatchesAndSuggestsPastQuery() throws Exception {
        SnappyDBUtils.clearSearchSuggestions(); // the key-value store outlives a test here
        Activity main = signIn("alice", "alice-pass");
        click(main, R.id.action_search);
        // Passing true submits the query, which opens the results screen.
        searchView(main).setQuery("design", true);
        Activity results = next(main, SearchResultsActivity.class);
        ListView list = waitForRows(results, 3);
        assertEquals("Pitching a design business", ((Slideshow) list.getItemAtPosition(0)).getTitle());
        assertEquals(3, titles(list).size());

        click(results, R.id.item_search);
        SearchView again = searchView(results);
        // An upper-case prefix still matches the stored lower-case query, giving one suggestion.
        again.setQuery("DES", false);
        assertEquals(1, again.getSuggestionsAdapter().getCount());
        assertEquals("design", again.getSuggestionsAdapter().convertToString((Cursor) again.getSuggestionsAdapter().getItem(0)));
    }

    /** SEARCH_ACTION intent, paging without repeats, no-match empty state, lower-cased newest-first suggestions. */
    @Test
    public void pagingEmptyStateAndSuggestionRules() throws Exception {
        SnappyDBUtils.clearSearchSuggestions();
        // Fifteen extra slideshows whose titles contain Workshop are more than the first page of
        // twelve rows holds.
        addShows(15);
        signIn("bob", "bob-pass");
        Intent intent = new Intent("com.google.android.gms.actions.SEARCH_ACTION")
                .setPackage(App.getInstance().getPackageName()).putExtra(SearchManager.QUERY, "workshop");
        // Setting the class that the package manager resolves for this action lets launch build
        // that activity directly.
        intent.setClassName(App.getInstance(), App.getInstance().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity results = launch(intent);
        final ListView list = waitForRows(results, 12);
        // Selecting row 11 and laying the list out at 480 by 800 on every poll brings the footer
        // into view, so the next page loads; 16 means 15 rows plus the footer.
        list.setSelection(11);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 800);
                return list.getCount() == 16;
            }
        });
        // Fifteen distinct titles show that the second page added no repeats.
        assertEquals(15, titles(list).size());

        click(results, R.id.item_search);
        submit(results, "ZZQQ");
        waitForEmpty(results);
        // A query with no matches hides the list and shows the empty view.
        assertEquals(View.GONE, list.getVisibility());
        submit(results, "Workshop");
        waitForRows(results, 12);
        submit(results, "zzqq");
        waitForEmpty(results);
        // Coming back to the screen keeps the last search: the intent's search runs only once.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(results);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(results);
        settle(1000);
        assertEquals(View.GONE, list.getVisibility());
        // Each query is kept once, lower-cased, newest first: both spellings of each query fold
        // into a single entry.
        assertArrayEquals(new String[]{"zzqq", "workshop"}, SnappyDBUtils.getSearchSuggestions());
    }

    static void submit(Activity a, String query) {
        a.findViewById(R.id.item_search).performClick();
        searchView(a).setQuery(query, true);
    }

    static SearchView searchView(Activity a) {
        View v = a.findViewById(R.id.search_src_text);
        // Walks up from the text field through its parents until it reaches the SearchView that
        // holds it.
        while (!(v instanceof SearchView)) {
            v = (View) v.getParent();
        }
        return (SearchView) v;
    }

    static ListView waitForRows(Activity a, final int rows) throws Exception {
        final ListView list = (ListView) a.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getVisibility() == View.VISIBLE && list.getCount() == rows + 1; // + load-more footer
            }
        });
        return list;
    }

    static void waitForEmpty(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.empty).getVisibility() == View.VISIBLE;
            }
        });
    }

    static Set<String> titles(ListView list) {
        Set<String> titles = new LinkedHashSet<>();
        // Stops one item short to skip the footer; the LinkedHashSet keeps list order and drops
        // repeated titles, so its size counts distinct titles.
        for (int i = 0; i < list.getCount() - 1; i++) {
            titles.add(((Slideshow) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /** Adds n public slideshows by carol, "Workshop notes i", to the stand-in's state. */
    @SuppressWarnings("unchecked")
    void addShows(int n) throws Exception {
        // Reads the server's private store and its map of slideshows keyed by id.
        Object store = get(server, "store");
        Map<Integer, Object> shows = (Map<Integer, Object>) get(store, "shows");
        Constructor<?> c = Class.forName("apistub.Store$Show").getDeclaredConstructor();
        c.setAccessible(true);
        for (int i = 0; i < n; i++) {
            Object show = c.newInstance();
            // Name and value pairs are set one after another; ids start at 3000 and hits fall as i
            // grows, so index 0 has id 3000 and 100 hits.
            Object[] values = {"id", 3000 + i, "userId", 103, "slides", 2, "hits", 100 - i, "createdAt", 1700000000L,
                    "title", "Workshop notes " + i, "type", "presentation", "url", "http://127.0.0.1/w" + i};
            for (int k = 0; k < values.length; k += 2) {
                field(show, (String) values[k]).set(show, values[k + 1]);
            }
            shows.put(3000 + i, show);
        }
    }

    static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    static Field field(Object o, String name) throws Exception {
        // Finds only fields declared on the object's own class, not inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}

/*
 * Tests the slideshow player: opening at a given slide, paging, the slide counter, the preview
 * list and the images drawn. shownSlide finds a page by the tag "SLIDEVIEW AT: " plus its position
 * and returns its bitmap once loaded. pixel decodes the image at a URL, so the two can be compared
 * at the point (5, 5). The second test checks that an unloadable slideshow shows a toast and no
 * pages, and that a player started with no data closes.
 */
package net.zenvilia.mobile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.ui.player.PlayerActivity;
import net.zenvilia.mobile.ui.player.SlideshowPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestBase {

    @Test
    public void opensAtTheGivenSlidePagesAndShowsTheSlideImages() throws Exception {
        signIn("alice", "alice-pass");
        // Starts slideshow 1003 at slide index 2.
        final PlayerActivity player = launch(IntentsUtil.createPlayerIntentForId(1003, 2, false));
        final ViewPager pager = (ViewPager) player.findViewById(R.id.pager);
        // The adapter and the page image load asynchronously, so the test waits for both.
        waitFor(() -> pager.getAdapter() != null && shownSlide(pager, 2) != null);
        Slideshow slideshow = ((SlideshowPagerAdapter) pager.getAdapter()).getSlideshow();
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Streaming data pipelines in practice", text(player, R.id.slide_title));
        // Looked up before the preview rows, which have their own slide_number, are made.
        TextView number = (TextView) player.findViewById(R.id.slide_number);
        // The counter shows the index plus one: index 2 appears as slide "3" of "6".
        assertEquals("3", number.getText().toString());
        assertEquals("6", text(player, R.id.slide_count));
        // The page's pixel must match the image at the URL getImageUrl gives for 1024, so the
        // right slide's image is drawn.
        assertEquals(pixel(slideshow.getSlide(2).getImageUrl(1024)), shownSlide(pager, 2).getPixel(5, 5));

        pager.setCurrentItem(3);
        // Moving to index 3 makes the pager build the neighbouring page 4 as well, and the test
        // waits for that page.
        waitFor(() -> shownSlide(pager, 4) != null);
        assertEquals("4", number.getText().toString());
        assertEquals(pixel(slideshow.getSlide(3).getImageUrl(1024)), shownSlide(pager, 3).getPixel(5, 5));
        pager.setCurrentItem(2);
        assertEquals("3", number.getText().toString());

        // The preview list opens from the bottom bar and jumps to the slide tapped there.
        click(player, R.id.list_expand);
        ListView previews = (ListView) player.findViewById(R.id.list_preview);
        assertTrue(previews.isShown());
        assertEquals(6, previews.getAdapter().getCount());
        // Tapping preview row 5 moves the pager to index 5, and the counter then reads "6".
        previews.performItemClick(null, 5, 5);
        assertEquals(5, pager.getCurrentItem());
        assertEquals("6", number.getText().toString());
    }

    @Test
    public void privateOrMissingSlideshowIsNotShown() throws Exception {
        signIn("alice", "alice-pass");
        final PlayerActivity player = launch(IntentsUtil.createPlayerIntentForId(1005, 0, false));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(player.getString(R.string.error_loading_slideshow), ShadowToast.getTextOfLatestToast());
        // No adapter is set when the slideshow fails to load.
        assertEquals(null, ((ViewPager) player.findViewById(R.id.pager)).getAdapter());

        // Neither a slideshow nor an id: the player closes.
        PlayerActivity empty = launch(new android.content.Intent(App.getContext(), PlayerActivity.class));
        assertTrue(empty.isFinishing());
    }

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** The image the page at position shows, once loaded. */
    private static Bitmap shownSlide(ViewPager pager, int position) {
        // Each page carries this tag with its position, so it can be found without knowing the
        // pager's child order.
        android.view.View page = pager.findViewWithTag("SLIDEVIEW AT: " + position);
        if (page == null) {
            return null;
        }
        Object drawable = ((ImageView) page.findViewById(R.id.image)).getDrawable();
        // A drawable that is not a BitmapDrawable counts as not loaded yet.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** A pixel of the image the stand-in serves at url. */
    private static int pixel(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Decodes the image at the URL and samples the same point that shownSlide is compared
            // at.
            return BitmapFactory.decodeStream(in).getPixel(5, 5);
        }
    }
}

/*
 * Likes and unlikes a slideshow in the player, signed in and signed out, and compares the widget,
 * the player's own Slideshow object and the server's copy after each step. A tap only queues a
 * SlideshowLikeService or SlideshowUnlikeService start, so runService runs the next queued one by
 * hand. remote fetches the server's copy on a separate thread and waits for it. Each service run
 * follows its tap, because runService drops queued starts of other classes on the way.
 */
package net.zenvilia.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.Parcel;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.services.SlideshowLikeService;
import net.zenvilia.mobile.services.SlideshowUnlikeService;
import net.zenvilia.mobile.ui.SplashActivity;
import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.ui.player.PlayerActivity;
import net.zenvilia.mobile.ui.player.SlideshowPagerAdapter;
import net.zenvilia.mobile.ui.widgets.LikeWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LikeTest extends AppTestBase {

    @Test
    public void likeAndUnlikeInThePlayer() throws Exception {
        signIn("bob", "bob-pass");
        NewsfeedTest.runServices(); // the feed's sync stores alice's 1008 in the database
        final PlayerActivity player = launch(IntentsUtil.createPlayerIntentForId(1008, 0, false));
        final LikeWidget like = (LikeWidget) player.findViewById(R.id.like);
        // Waits until the pager is shown and has its adapter, so the shown Slideshow can be read.
        waitFor(() -> player.findViewById(R.id.pager).isShown() && ((android.support.v4.view.ViewPager) player.findViewById(R.id.pager)).getAdapter() != null);
        // Keeps the Slideshow the pager shows, to check later that the player's own copy is
        // updated in place.
        Slideshow shown = ((SlideshowPagerAdapter) ((android.support.v4.view.ViewPager) player.findViewById(R.id.pager)).getAdapter()).getSlideshow();
        assertFalse(like.isSelected());
        assertEquals(1, remote(1008).getNumLikes());

        click(player, R.id.click_target);
        // The widget flips at once, before any request is made.
        assertTrue(like.isSelected());
        runService(SlideshowLikeService.class);
        waitFor(() -> remote(1008).isFavorited());
        settle(300);
        assertTrue(like.isSelected());
        assertTrue(shown.isFavorited());
        assertEquals(2, shown.getNumLikes());
        assertEquals(2, remote(1008).getNumLikes());
        // Updating likes must not change the slideshow's user id.
        assertEquals(101, shown.getUserId()); // the author stays

        click(player, R.id.click_target);
        assertFalse(like.isSelected());
        runService(SlideshowUnlikeService.class);
        waitFor(() -> !remote(1008).isFavorited());
        settle(300);
        assertFalse(like.isSelected());
        assertEquals(1, shown.getNumLikes());
        assertEquals(1, remote(1008).getNumLikes());

        // An unlike that the stand-in no longer holds still ends, so the next tap likes again.
        click(player, R.id.click_target);
        runService(SlideshowLikeService.class);
        waitFor(() -> remote(1008).isFavorited());
        settle(300);
        // Removes the like on the server directly, so the unlike that follows has nothing to
        // remove.
        ClipsTest.api("DELETE", "slideshows/1008/favorites");
        click(player, R.id.click_target);
        runService(SlideshowUnlikeService.class);
        settle(300);
        // A selected widget after this third tap shows that the failed unlike still left it
        // unselected.
        click(player, R.id.click_target);
        assertTrue(like.isSelected());
    }

    @Test
    public void signedOutLikeGoesThroughLoginFirst() throws Exception {
        // The player is built and started without any sign-in.
        ActivityController<PlayerActivity> first = Robolectric.buildActivity(PlayerActivity.class,
                IntentsUtil.createPlayerIntentForId(1008, 1, false)).setup();
        final PlayerActivity player = first.get();
        settle(1500);
        click(player, R.id.click_target);
        // Nothing is sent while signed out; the widget is set back and the app restarts to sign in.
        assertFalse(player.findViewById(R.id.like).isSelected());
        // No service start was queued by the tap.
        assertEquals(null, Shadows.shadowOf(App.getInstance()).peekNextStartedService());
        // Pauses and stops the first player, as when the next screen covers it.
        first.pause().stop();
        // The player leads to the splash screen, which opens the login screen.
        final LoginActivity login = next(next(player, SplashActivity.class), LoginActivity.class);
        submitLogin(login, "bob", "bob-pass");

        // After the sign-in the player opens again and makes the like it was asked for.
        final PlayerActivity again = next(login, PlayerActivity.class);
        waitFor(() -> again.findViewById(R.id.like).isSelected());
        runService(SlideshowLikeService.class);
        waitFor(() -> remote(1008).isFavorited());
        assertEquals(2, remote(1008).getNumLikes());
    }

    /** Runs the next started service of that class as the system would: on its own copy of the intent. */
    @SuppressWarnings("unchecked")
    static void runService(Class<? extends Service> type) throws Exception {
        // Takes started services until one of this class is found, dropping the others; an empty
        // queue gives a null intent and a NullPointerException.
        Intent intent;
        do {
            intent = Shadows.shadowOf(App.getInstance()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        // Writes the intent to a parcel and reads it back, so the service gets its own copy rather
        // than the object the app still holds.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Creates the service and calls its start command with flags 0 and start id 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /** The slideshow as the stand-in now has it, for the signed-in user. */
    static Slideshow remote(final int id) throws Exception {
        // The call runs on its own thread and is polled for completion; get rethrows a failure
        // wrapped in an ExecutionException.
        FutureTask<Slideshow> task = new FutureTask<>(() -> VolleyClient.getInstance().getSlideshow(id));
        new Thread(task).start();
        waitFor(task::isDone);
        return task.get();
    }
}

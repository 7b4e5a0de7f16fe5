package net.zenvilia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import net.zenvilia.mobile.ui.login.LoginActivity;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * What the job tests share: the API stand-in on the port that res/raw/ssconfig names, waiting while
 * the app's background work and main looper run, and following the activities the app starts.
 */
public abstract class AppTestBase {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting");
    }

    /** Runs the main looper for a while, so background work started by the app can finish. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Launches the activity the intent names, through its whole start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The app's start: the launcher activity of the manifest. */
    public static Activity launchApp() throws Exception {
        return launch(StartApp.launcherIntent());
    }

    /** Launches the next activity that the given one started, and checks its class. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(intent);
    }

    /**
     * Signs in from the app's start with a site account, through the login screen, and returns the
     * activity the app hands on to after the sign-in.
     */
    public static Activity signIn(String username, String password) throws Exception {
        LoginActivity login = next(launchApp(), LoginActivity.class);
        submitLogin(login, username, password);
        Intent after = Shadows.shadowOf(login).getNextStartedActivity();
        assertNotNull(after);
        return launch(after);
    }

    /** Types a site account into the login screen and submits it; returns once the screen has finished. */
    public static void submitLogin(LoginActivity login, String username, String password) throws Exception {
        click(login, R.id.login_menu_button_ss);
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        click(login, R.id.submitBtn);
        waitFor(login::isFinishing);
    }

    /** Waits until the activity finishes and returns the intent it started last. */
    public static Intent handedOn(Activity activity) throws Exception {
        waitFor(activity::isFinishing);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}

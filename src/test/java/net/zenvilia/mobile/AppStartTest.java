/*
 * Checks the first launch with no signed-in user: the launcher activity must be SplashActivity,
 * must already be finishing, and must have started LoginActivity with a redirect_info parcelable
 * extra. next() fails the test if the activity started next is of any other class.
 */
package net.zenvilia.mobile;

import android.app.Activity;

import net.zenvilia.mobile.ui.SplashActivity;
import net.zenvilia.mobile.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherHandsOnToLoginWhenNobodyIsSignedIn() throws Exception {
        assertNotNull(App.getInstance());
        Activity splash = launchApp();
        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.isFinishing());
        LoginActivity login = next(splash, LoginActivity.class);
        assertNotNull(login.getIntent().getParcelableExtra("redirect_info"));
    }
}

/*
 * Signs alice in with her site account and checks that the activity reached is MainActivity, that
 * SharedPrefUtils reports a login, and that the stored user id is 101.
 */
package net.zenvilia.mobile;

import android.app.Activity;

import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

    @Test
    public void siteAccountSignsInAndOpensTheMainScreen() throws Exception {
        Activity after = signIn("alice", "alice-pass");
        assertTrue(after instanceof MainActivity);
        assertTrue(SharedPrefUtils.isLoggedIn());
        assertEquals(101, SharedPrefUtils.getUserId());
    }
}

/*
 * Drives the LinkedIn sign-in form of LoginActivity under Robolectric. openForm launches the app,
 * steps to the login screen and opens the LinkedIn form, and submit fills in the email and
 * password and presses sign in. One test signs a member in and checks the main screen, the stored
 * user id and the post-likes setting. The other submits three failing inputs in order on the same
 * form and checks the error view, the cleared password and that no session is left.
 */
package net.zenvilia.mobile;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign-in through the LinkedIn sign-in form: the li_at cookie it gets is exchanged for a session. */
@RunWith(RobolectricTestRunner.class)
public class LinkedinSignInTest extends AppTestBase {

    private LoginActivity openForm() throws Exception {
        LoginActivity login = next(launchApp(), LoginActivity.class);
        // Gives the login screen time to settle before its LinkedIn button is clicked.
        settle(300);
        click(login, R.id.login_menu_button_li);
        return login;
    }

    private void submit(LoginActivity login, String email, String password) {
        type(login, R.id.login, email);
        type(login, R.id.password, password);
        click(login, R.id.sign_in_button);
    }

    @Test
    public void memberSignsInAndOpensTheMainScreen() throws Exception {
        final LoginActivity login = openForm();
        ((CheckBox) login.findViewById(R.id.post_likes_to_linkedin)).setChecked(true);
        submit(login, "bob@example.com", "secret");
        // handedOn gives the intent the login screen started after the sign-in; its target must be
        // MainActivity.
        Intent after = handedOn(login);
        assertEquals(MainActivity.class.getName(), after.getComponent().getClassName());
        assertEquals(102, SharedPrefUtils.getUserId());
        assertTrue(SharedPrefUtils.shouldPostLikesToLinkedIn());
    }

    @Test
    public void badInputAndUnknownMemberShowTheErrorAndClearThePassword() throws Exception {
        final LoginActivity login = openForm();
        final View error = login.findViewById(R.id.error);
        // not an email address: refused before the sign-in service is asked
        submit(login, "bob", "secret");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("", ((TextView) login.findViewById(R.id.password)).getText().toString());
        // LinkedIn auth is still needed, because the malformed address never reached the sign-in
        // service.
        assertTrue(App.getInstance().getLinkedinAuthInterface().needsAuth(login));

        // empty password: the sign-in service answers at once
        submit(login, "bob@example.com", "");
        assertEquals(View.VISIBLE, error.getVisibility());

        // the service signs in, but the API knows no such member
        submit(login, "zed@example.com", "secret");
        // The earlier error is hidden again as soon as this sign-in starts, so the wait below sees
        // it come back with the API's refusal.
        assertEquals(View.GONE, error.getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        // A failed member lookup must leave the login screen open and no session stored.
        assertFalse(login.isFinishing());
        assertFalse(SharedPrefUtils.isLoggedIn());
    }
}

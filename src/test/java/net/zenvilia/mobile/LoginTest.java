package net.zenvilia.mobile;

import android.view.View;
import android.widget.TextView;

import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /** Submits the sign-in form and returns the error text it ends up showing. */
    private static String failedSignIn(final LoginActivity login, String user, String pass) throws Exception {
        type(login, R.id.username, user);
        type(login, R.id.password, pass);
        click(login, R.id.submitBtn);
        final View error = login.findViewById(R.id.errorText);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("", ((TextView) login.findViewById(R.id.password)).getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(SharedPrefUtils.isLoggedIn());
        return ((TextView) error).getText().toString();
    }

    @Test
    public void wrongAndEmptyCredentialsShowTheError() throws Exception {
        LoginActivity login = next(launchApp(), LoginActivity.class);
        click(login, R.id.login_menu_button_ss);
        String bad = login.getString(R.string.login_error_bad_credentials);
        assertEquals(bad, failedSignIn(login, "alice", "wrong-pass"));
        assertEquals(bad, failedSignIn(login, "", ""));
    }

    @Test
    public void forgotPasswordSendsTheResetAndConfirms() throws Exception {
        final LoginActivity login = next(launchApp(), LoginActivity.class);
        click(login, R.id.login_menu_button_ss);
        click(login, R.id.forgotPasswordLink);
        // empty address: error shown, nothing sent
        click(login, R.id.ss_forgot_password_submit);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ss_forgot_password_error).getVisibility());
        // unknown address: the server refuses, error shown
        type(login, R.id.ss_email_input, "nobody@example.com");
        click(login, R.id.ss_forgot_password_submit);
        settle(1500);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ss_forgot_password_error).getVisibility());
        type(login, R.id.ss_email_input, "bob@example.com");
        click(login, R.id.ss_forgot_password_submit);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.ss_email_input) == null;
            }
        });
        assertEquals(login.getString(R.string.signin_password_reset_confirmation), ShadowToast.getTextOfLatestToast());
        assertTrue(server.getPasswordResets().contains("bob@example.com"));
        assertTrue(login.findViewById(R.id.submitBtn) != null);
    }
}

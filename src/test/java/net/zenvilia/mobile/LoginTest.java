/*
 * Tests the app's own username and password sign-in, its access-token refresh and the
 * forgotten-password flow against the server. failedSignIn submits the form, waits for the error
 * view and checks that the failure clears the password, keeps the screen open and stores no
 * session. tokenAfterCallWith rewrites the stored token expiry in the "account" preferences, makes
 * a real API call on a background thread and reads the token back. Two such calls with different
 * remaining lifetimes show when the client renews the token.
 */
package net.zenvilia.mobile;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    /** Submits the sign-in form and returns the error text it ends up showing. */
    private static String failedSignIn(final LoginActivity login, String user, String pass) throws Exception {
        type(login, R.id.username, user);
        type(login, R.id.password, pass);
        click(login, R.id.submitBtn);
        final View error = login.findViewById(R.id.errorText);
        // The error view becomes visible once the server's answer arrives, so the check waits
        // rather than reading it straight after the click.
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
        // An empty username and password are refused with the same bad-credentials text as a wrong
        // password.
        assertEquals(bad, failedSignIn(login, "", ""));
    }

    /** Leaves the stored access token the given seconds, then makes an authenticated API call. */
    private static String tokenAfterCallWith(long secondsLeft) throws Exception {
        SharedPreferences account = App.getContext().getSharedPreferences("account", 0);
        // The expiry is kept in seconds since the epoch, so the current milliseconds are divided
        // by 1000 before the seconds left are added; commit writes the value before it returns.
        account.edit().putLong("access_token_expiration_date", System.currentTimeMillis() / 1000 + secondsLeft).commit();
        // The one-element array lets the lambda hand an exception back to the test, because a
        // lambda can only capture effectively final locals.
        final Exception[] failed = new Exception[1];
        // The API call runs on its own thread, and the test waits for that thread to end before it
        // checks the outcome.
        final Thread call = new Thread(() -> {
            try {
                VolleyClient.getInstance().getCategories();
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        call.start();
        waitFor(() -> !call.isAlive());
        assertNull(failed[0]);
        return account.getString("access_token", null);
    }

    @Test
    public void accessTokenUnder120SecondsIsRefreshed() throws Exception {
        signIn("alice", "alice-pass");
        String first = SharedPrefUtils.getAccessToken();
        // With 130 seconds left the call keeps the same token; with 60 left it must get a new one,
        // which SharedPrefUtils then also returns.
        assertEquals(first, tokenAfterCallWith(130));
        String renewed = tokenAfterCallWith(60);
        assertNotEquals(first, renewed);
        assertEquals(renewed, SharedPrefUtils.getAccessToken());
        // Renewing the token must not change the signed-in user, alice with id 101.
        assertEquals(101, SharedPrefUtils.getUserId());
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
        // The refusal comes from the server, so the request is given time to finish before the
        // error is checked.
        settle(1500);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ss_forgot_password_error).getVisibility());
        type(login, R.id.ss_email_input, "bob@example.com");
        click(login, R.id.ss_forgot_password_submit);
        // Success replaces the reset form: the email field leaves the view tree, and the sign-in
        // form with submitBtn is back.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.findViewById(R.id.ss_email_input) == null;
            }
        });
        assertEquals(login.getString(R.string.signin_password_reset_confirmation), ShadowToast.getTextOfLatestToast());
        // The server records each reset request it accepts, so this shows the address reached it.
        assertTrue(server.getPasswordResets().contains("bob@example.com"));
        assertTrue(login.findViewById(R.id.submitBtn) != null);
    }
}

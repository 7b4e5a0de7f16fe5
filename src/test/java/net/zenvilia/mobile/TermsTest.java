package net.zenvilia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.linkedin.android.tos.ui.ToSWebviewActivity;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TermsTest extends AppTestBase {

    /**
     * As in a fresh process: an API call left waiting by an earlier test (whose main looper no
     * longer delivers) holds the AsyncTask queue and, in the shared API client, later calls to the
     * same URL; interrupt it and start a new API client.
     */
    static void fresh() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("AsyncTask") && thread.getState() == Thread.State.WAITING) {
                thread.interrupt();
            }
        }
        Field client = VolleyClient.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        client.set(null, null);
    }

    @Before
    public void freshProcess() throws Exception {
        fresh();
    }

    /** Signs in through the login screen's LinkedIn button. */
    static Activity linkedinSignIn(String email) throws Exception {
        final LoginActivity login = next(launchApp(), LoginActivity.class);
        click(login, R.id.login_menu_button_li);
        type(login, R.id.login, email);
        type(login, R.id.password, "li-pass");
        click(login, R.id.sign_in_button);
        waitFor(login::isFinishing);
        return launch(Shadows.shadowOf(login).getNextStartedActivity());
    }

    /** The terms screen the main screen opened once the policy came in, or null. */
    static Intent termsShown(Activity main) throws Exception {
        settle(1500);
        Intent started;
        while ((started = Shadows.shadowOf(main).getNextStartedActivity()) != null) {
            if (started.getComponent().getClassName().equals(ToSWebviewActivity.class.getName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void termsShowWhenThePolicySaysSo() throws Exception {
        Activity main = linkedinSignIn("alice@example.com");
        assertNull(termsShown(main));
        server.setTermsPolicy(true, 0); // no member the terms are for
        assertNull(termsShown(launch(new Intent(main, MainActivity.class))));
        server.setTermsPolicy(true, 5101);
        Intent terms = termsShown(launch(new Intent(main, MainActivity.class)));
        ToSWebviewActivity screen = launch(terms);
        WebView page = (WebView) screen.findViewById(R.id.webview);
        assertEquals("https://www.linkedin.com/legal/user-agreement", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aSiteAccountIsNotChecked() throws Exception {
        server.setTermsPolicy(true, 5101);
        assertNull(termsShown(signIn("alice", "alice-pass")));
    }
}

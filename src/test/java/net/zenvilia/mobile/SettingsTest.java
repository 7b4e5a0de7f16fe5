/*
 * Checks the settings screen for two accounts. For the first, it checks a toggle that reaches the
 * server, a master switch that sets and follows three options, help pages that open only on the
 * allowed host, and the privacy and feedback entries. For the second, it checks which entries are
 * offered and that the crash entry throws. openSettings must run first, because tap and checked
 * read the fields it fills.
 */
package net.zenvilia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import net.zenvilia.mobile.ui.settings.SettingsActivity;
import net.zenvilia.mobile.ui.webview.WebViewActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    private Activity main;
    private SettingsActivity settings;
    private PreferenceFragment prefs;

    private void openSettings(String user) throws Exception {
        // The password is formed from the user name; the screen and its preference fragment are
        // kept for the helpers below.
        main = signIn(user, user + "-pass");
        Shadows.shadowOf(main).clickMenuItem(R.id.action_settings);
        settings = next(main, SettingsActivity.class);
        prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    /** Taps the entry with the given key in the settings list. */
    private void tap(String key) throws Exception {
        ListView list = (ListView) prefs.getView().findViewById(android.R.id.list);
        int position = 0;
        // Finds the list position whose adapter item is the preference object itself.
        while (list.getAdapter().getItem(position) != prefs.findPreference(key)) {
            position++;
        }
        list.performItemClick(null, position, 0);
        // Gives the click's handlers time to run before the caller asserts.
        settle(100);
    }

    private boolean checked(int keyRes) {
        return ((CheckBoxPreference) prefs.findPreference(settings.getString(keyRes))).isChecked();
    }

    private String serverPrefs() throws Exception {
        // The \A delimiter makes Scanner return the whole response body as one token.
        return new Scanner(new URL(server.getBaseUrl() + "/api/v3/preferences?access_token="
                + SharedPrefUtils.getAccessToken()).openStream()).useDelimiter("\\A").next();
    }

    @Test
    public void settingsReachTheServerAndHelpPagesOpen() throws Exception {
        openSettings("alice");
        assertEquals("1.0", prefs.findPreference("version_name").getSummary());
        // The crash entry is not offered to this account.
        assertNull(prefs.findPreference("crash_me"));

        String liveTesting = settings.getString(R.string.live_testing);
        // Each tap toggles the preference, and the server then reports it as the string true and
        // then false.
        tap(liveTesting);
        waitFor(() -> serverPrefs().contains("\"pref_notifications_enabled\":\"true\""));
        tap(liveTesting);
        waitFor(() -> serverPrefs().contains("\"pref_notifications_enabled\":\"false\""));

        // the master switch sets all three; turning one off turns the master off
        tap(settings.getString(R.string.master_pref_key));
        // Turning the master switch off clears all three options, turning it on sets all three,
        // and turning one option off clears the master while the others stay set.
        assertFalse(checked(R.string.option_one_key) || checked(R.string.option_two_key) || checked(R.string.option_three_key));
        tap(settings.getString(R.string.master_pref_key));
        assertTrue(checked(R.string.option_one_key) && checked(R.string.option_two_key) && checked(R.string.option_three_key));
        tap(settings.getString(R.string.option_two_key));
        assertFalse(checked(R.string.master_pref_key));
        assertTrue(checked(R.string.option_one_key));

        tap("faq");
        Activity help = next(settings, WebViewActivity.class);
        // The web view is the first child of the activity's content view.
        WebView web = (WebView) ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Util.buildHelpUrl(), Shadows.shadowOf(web).getLastLoadedUrl());
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        // Calling the client directly shows that a page on the help host loads in the same view,
        // while another host is not loaded and a toast says it is not allowed.
        client.shouldOverrideUrlLoading(web, "https://m.zenvilia.net/help/2");
        assertEquals("https://m.zenvilia.net/help/2", Shadows.shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "https://notzenvilia.net/x");
        assertEquals("https://m.zenvilia.net/help/2", Shadows.shadowOf(web).getLastLoadedUrl());
        assertEquals(settings.getString(R.string.alert_host_not_allowed), ShadowToast.getTextOfLatestToast());

        tap("privacy_policy");
        assertEquals("https://www.linkedin.com/legal/pop/pop-privacy-policy",
                Shadows.shadowOf(settings).getNextStartedActivity().getStringExtra("url"));
        tap("send_feedback");
        // The started intent wraps the mail intent as EXTRA_INTENT, with the support address and a
        // body that includes device details.
        Intent mail = Shadows.shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.support_email_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("model: "));
    }

    @Test
    public void onlyInternalUsersMayCrashAndOnlySuperUsersTestLive() throws Exception {
        openSettings("dan");
        // For this account the live-testing entry is hidden and the crash entry is shown, and
        // tapping it throws out of the click with a fixed message.
        assertNull(prefs.findPreference(settings.getString(R.string.live_testing)));
        assertNotNull(prefs.findPreference("crash_me"));
        try {
            tap("crash_me");
            fail();
        } catch (RuntimeException expected) {
            assertEquals("no worries, just testing EKG", expected.getMessage());
        }
        // feedback from the main screen's menu
        Shadows.shadowOf(main).clickMenuItem(R.id.action_feedback);
        Intent mail = Shadows.shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.support_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

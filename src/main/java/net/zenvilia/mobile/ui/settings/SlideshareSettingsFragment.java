/*
 * Builds the settings list from the settings XML resource and wires each entry's behavior in
 * onCreate. The XML must be loaded before any preference is looked up by key. Link entries open
 * pages in WebViewActivity, send feedback or show a logout dialog. The crash-test and live-testing
 * entries are removed unless SharedPrefUtils allows them. Change listeners keep a master checkbox
 * and three option checkboxes in step.
 */
package net.zenvilia.mobile.ui.settings;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.ui.LogoutDialogFragment;
import net.zenvilia.mobile.ui.webview.WebViewActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

public class SlideshareSettingsFragment extends PreferenceFragment {
    /**
     * These are assigned in onCreate before setUpListeners runs, and the change listeners read
     * them later, so that order must hold.
     */
    CheckBoxPreference optionOnePref;
    CheckBoxPreference optionTwoPref;
    CheckBoxPreference optionThreePref;
    CheckBoxPreference masterPref;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        optionOnePref = (CheckBoxPreference) findPreference(getString(R.string.option_one_key));
        optionThreePref = (CheckBoxPreference) findPreference(getString(R.string.option_three_key));
        optionTwoPref = (CheckBoxPreference) findPreference(getString(R.string.option_two_key));
        masterPref = (CheckBoxPreference) findPreference(getString(R.string.master_pref_key));

        // display version information
        try {
            // Shows the installed versionName as the summary. Flag 0 asks for no extra package
            // details. The lookup uses the app's own package name, so a failure is only logged and
            // the summary stays as the XML left it.
            findPreference("version_name").setSummary(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "Couldn't find package name, should never happen");
        }

        setUpListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setUpListeners() {
        // Each click listener returns true to mark the click as handled.
        findPreference("faq").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(WebViewActivity.newIntent(Util.buildHelpUrl()));
                return true;
            }
        });

        findPreference("send_feedback").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Util.sendFeedback(getActivity());
                return true;
            }
        });

        findPreference("terms_of_service").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(WebViewActivity.newIntent("https://www.linkedin.com/legal/pop/pop-user-agreement"));
                return true;
            }
        });
        findPreference("privacy_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(WebViewActivity.newIntent("https://www.linkedin.com/legal/pop/pop-privacy-policy"));
                return true;
            }
        });

        findPreference("log_out").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showLogoutDialog();
                return true;
            }
        });

        final Preference crashMe = findPreference("crash_me");
        if (SharedPrefUtils.isInternalUser()) {
            crashMe.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Clicking throws at once and crashes the app. This listener is attached only
                    // for internal users.
                    throw new RuntimeException("no worries, just testing EKG");
                }
            });
        } else {
            // Other users never see the entry because it is removed from the screen.
            getPreferenceScreen().removePreference(crashMe);
        }

        // The master checkbox checks or unchecks all option checkboxes
        masterPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Calling setChecked from code does not call the options' own change listeners, so
                // this does not bounce back and clear the master again.
                if (((Boolean) newValue)) {
                    optionOnePref.setChecked(true);
                    optionTwoPref.setChecked(true);
                    optionThreePref.setChecked(true);
                } else {
                    optionOnePref.setChecked(false);
                    optionTwoPref.setChecked(false);
                    optionThreePref.setChecked(false);
                }
                // Returning true accepts the change, so the master's new value is stored.
                return true;
            }
        });

        Preference liveTestingPref = findPreference(getString(R.string.live_testing));
        if (SharedPrefUtils.isLiveTestingAllowed()) {
            liveTestingPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Passes the new checked state to Util.updatePreference. Returning true lets
                    // the preference store the value as well.
                    Util.updatePreference((boolean) newValue);
                    return true;
                }
            });
        } else {
            // Without permission the entry is removed, so no listener is needed.
            getPreferenceScreen().removePreference(liveTestingPref);
        }

        // Unchecking any option checkbox unchecks the master checkbox
        Preference.OnPreferenceChangeListener optionListener = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only unchecking matters, and setChecked here does not call the master's
                // listener, so the other options keep their state. For example, with the master
                // and all options on, unchecking option two leaves one and three on and the master
                // off. Checking all three options again does not turn the master back on.
                if (!(Boolean) newValue) {
                    masterPref.setChecked(false);
                }
                return true;
            }
        };
        optionThreePref.setOnPreferenceChangeListener(optionListener);
        optionOnePref.setOnPreferenceChangeListener(optionListener);
        optionTwoPref.setOnPreferenceChangeListener(optionListener);
    }

    /**
     * Called from the log_out click. It reads the title and message from resources and shows the
     * dialog through the activity's framework fragment manager under the tag "logout_dialog".
     */
    final void showLogoutDialog() {
        final Resources res = getResources();
        final String logoutTitle = res.getString(R.string.alert_logout_title);
        final String logoutMessage = res.getString(R.string.alert_logout_message);
        final LogoutDialogFragment fragment = LogoutDialogFragment.newInstance(logoutTitle, logoutMessage);
        fragment.show(getActivity().getFragmentManager(), "logout_dialog");
    }
}

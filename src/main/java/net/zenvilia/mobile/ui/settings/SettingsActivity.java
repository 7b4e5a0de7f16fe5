/*
 * Hosts the settings screen. onCreate inflates the settings layout, titles the action bar with an
 * up arrow and records "settings" as the current tracking page. Each resume reports a page view,
 * so returning to the screen counts again. Tapping the up arrow finishes the activity.
 */
package net.zenvilia.mobile.ui.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.SlideshareActivity;

public class SettingsActivity extends SlideshareActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.nav_settings);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        LITrackingClient.setCurrentPage("settings");
    }

    @Override
    public void onResume() {
        super.onResume();
        LITrackingClient.sendPageView("settings");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this activity and returns to whatever is beneath it on the back
        // stack; it does not start a parent activity. Any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected Feature[] getFeatures() {
        // An empty array, so this screen asks the base activity for no features.
        return new Feature[0];
    }
}

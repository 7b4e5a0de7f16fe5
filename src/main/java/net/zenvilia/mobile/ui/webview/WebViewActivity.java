/*
 * Full-screen host for WebViewFragment. newIntent puts a URL in the "url" extra. onCreate passes
 * that extra to a new fragment in the content area, adds an up arrow and sends one "webview" page
 * view each time the activity is created.
 */
package net.zenvilia.mobile.ui.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.SlideshareActivity;

public class WebViewActivity extends SlideshareActivity {
    public static Intent newIntent(@NonNull String url) {
        // The intent is built from the application context rather than from a caller's activity.
        final Intent intent = new Intent(App.getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected Feature[] getFeatures() {
        // An empty array, so no base-activity features are requested.
        return new Feature[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the existing fragment. Adding a fragment
        // only on first creation avoids two stacked web views.
        if (savedInstanceState == null) {
            WebViewFragment fragment = WebViewFragment.newInstance(getIntent().getStringExtra("url"));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "webview").commit();
        }

        LITrackingClient.sendPageView("webview");
    }
}

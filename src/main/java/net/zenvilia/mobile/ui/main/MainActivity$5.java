/*
 * Shows the overlay while the search query field has focus and hides it otherwise. A tracking
 * event is sent on every focus gain, not just the first one.
 */
package net.zenvilia.mobile.ui.main;

import android.view.View;

import net.zenvilia.mobile.tracking.LITrackingClient;

class MainActivity$5 implements View.OnFocusChangeListener {
    final MainActivity activity;

    MainActivity$5(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.overlay.setVisibility(View.VISIBLE);
            LITrackingClient.sendEvent("search_overlay");
        }
        else {
            activity.overlay.setVisibility(View.GONE);
        }
    }
}

/*
 * Closes the search when the dimming overlay is tapped; clearing focus then hides the overlay
 * through MainActivity$5.
 */
package net.zenvilia.mobile.ui.main;

import android.view.View;

class MainActivity$3 implements View.OnClickListener {
    final MainActivity activity;

    MainActivity$3(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.collapseSearch();
    }
}

package net.zenvilia.mobile.ui.widgets;

import android.view.View;

import net.zenvilia.mobile.tracking.LITrackingClient;

/**
 * Dismiss-button handler: hides the invite widget through its dismiss method and logs a tracking
 * event.
 */
class InviteWidget$1 implements View.OnClickListener {
    InviteWidget widget;

    @Override
    public void onClick(View v) {
        widget.dismiss();
        LITrackingClient.sendEvent("fbinvite_tap_dismiss");
    }
}

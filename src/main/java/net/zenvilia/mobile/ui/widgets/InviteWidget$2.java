/*
 * Invite-button handler: records the share count at the moment of inviting, which shouldShowInvite
 * compares against later. It then logs a tracking event and opens a Facebook request from the
 * given activity.
 */
package net.zenvilia.mobile.ui.widgets;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import net.zenvilia.mobile.FacebookRequestHelper;
import net.zenvilia.mobile.tracking.LITrackingClient;

class InviteWidget$2 implements View.OnClickListener {
    Activity activity;
    InviteWidget widget;

    @Override
    public void onClick(View v) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(widget.getContext());
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Copies the current share count into the invite marker. A count of 0 stores 0, which
        // shouldShowInvite reads as never having invited.
        editor.putInt("pref_shares_when_friends_invited", sharedPrefs.getInt("pref_share_count", 0));
        editor.apply();

        LITrackingClient.sendEvent("fbinvite_tap_invite");
        FacebookRequestHelper.request(activity, new FacebookRequestHelper.RequestListener() {
        });
    }
}

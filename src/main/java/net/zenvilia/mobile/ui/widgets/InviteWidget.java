/*
 * Rules for when the invite banner may appear are computed from default SharedPreferences, using a
 * share counter, a marker of the share count at the last invite, and a dismiss flag. The
 * constructor wires the dismiss and invite buttons to the two click handler classes. Dismissing
 * turns the flag off permanently and then notifies an optional listener.
 */
package net.zenvilia.mobile.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.LinearLayout;

import net.zenvilia.mobile.R;

/**
 * {@link InviteWidget} handles promoting app via Facebook to the user.
 * It makes sure the user is allowed to see the message, based on a set of constrains
 * and also provides the ability dismiss and share via Facebook back to the app.
 */
public class InviteWidget extends LinearLayout {
    private static final Integer minShareCount = 1;
    /**
     * Number of further shares, counted from the last invite, needed before the banner is shown
     * again.
     */
    private static final Integer sharesSinceInviteThreshold = 5;

    private OnDismissListener dismissListener;

    protected InviteWidget() {
        super(null);
    }

    public InviteWidget(Activity activity) {
        super(activity);
        inflate(activity, R.layout.invite_widget, this);
        InviteWidget$1 dismissClick = new InviteWidget$1();
        dismissClick.widget = this;
        findViewById(R.id.invite_dismiss_button).setOnClickListener(dismissClick);
        InviteWidget$2 inviteClick = new InviteWidget$2();
        inviteClick.activity = activity;
        inviteClick.widget = this;
        findViewById(R.id.invite_button).setOnClickListener(inviteClick);
    }

    /**
     * Returns false once the widget has been dismissed. Otherwise it shows the banner after the
     * first share if the user never invited, or after five more shares than the count stored at
     * the last invite.
     */
    public static boolean shouldShowInvite(Context context) {
        boolean showInviteWidget = false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean("pref_show_invite_widget_newsfeed", true)) {
            int shareCount = prefs.getInt("pref_share_count", 0);
            boolean openedInvitePrior = prefs.getInt("pref_shares_when_friends_invited", 0) > 0;
            if (!openedInvitePrior && shareCount >= minShareCount) {
                showInviteWidget = true;
            } else {
                int sharesWhenFriendsInvited = prefs.getInt("pref_shares_when_friends_invited", 0);
                // For example, an invite made at 4 shares shows the banner again once the share
                // count reaches 9.
                if (openedInvitePrior && shareCount >= sharesWhenFriendsInvited + sharesSinceInviteThreshold) {
                    showInviteWidget = true;
                }
            }
        }

        return showInviteWidget;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Stores the dismissed flag before notifying the listener, so a listener that calls
     * shouldShowInvite already gets false.
     */
    final void dismiss() {
        if (!TextUtils.isEmpty("pref_show_invite_widget_newsfeed")) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            editor.putBoolean("pref_show_invite_widget_newsfeed", false);
            editor.apply();
        }

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public static interface OnDismissListener {
        void onDismiss();
    }
}

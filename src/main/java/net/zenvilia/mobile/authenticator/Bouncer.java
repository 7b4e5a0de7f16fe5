/*
 * Logs the user out when run: it records a metric, lets only one logout proceed at a time through
 * a static flag, and shows a progress dialog while the work runs in an AsyncTask. The background
 * step cancels pending requests, unbinds push messaging, flags and removes the account, then
 * clears local data. Whatever the result, the flag is reset, the dialog dismissed and the app
 * restarted.
 */
package net.zenvilia.mobile.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.gcm.GCMHandler;
import net.zenvilia.mobile.tracking.LITrackingClient;

import timber.log.Timber;

public class Bouncer implements Runnable {

    /**
     * Static so the guard spans all Bouncer instances; it is set in run and cleared only in
     * onPostExecute.
     */
    private static final AtomicBoolean sInUse = new AtomicBoolean(false);
    /**
     * Resolved when the Bouncer is constructed, which requires App.getInstance() to be initialised
     * by then.
     */
    private final String mTitle = App.getInstance().getResources().getString(R.string.logout_dialog_title);
    private final String mMessage = App.getInstance().getResources().getString(R.string.logout_dialog_message);

    @Override
    public void run() {

        // The metric is posted on every run, including ones that find a logout already under way.
        LITrackingClient.postEventMetric("settings_tap_logout", null);

        // Only the caller that flips the flag from false to true logs out; concurrent callers
        // return without doing anything.
        if(sInUse.compareAndSet(false, true)) {
            logout();
        }
    }

    private void logout() {
        // The dialog is shown on the application context and cannot be cancelled by the user;
        // showDialog gives it a system-alert window so it can appear without an activity.
        final ProgressDialog dlg = showDialog(App.getContext(), mTitle, mMessage, false, false, null);

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                final App app = App.getInstance();

                VolleyClient.getInstance().cancelAllRequests();

                try {
                    // An unbind failure is only logged, so the logout still continues.
                    GCMHandler.getInstance().unbind(app);
                } catch (Exception e) {
                    Timber.e(e, "Error while unbinding GCM: " + e.getMessage());
                }

                Account account = Util.getSlideshareAccount(app);

                // With no account present, removal is skipped but local data is still cleared.
                if (account != null) {

                    //flag the account so the Authenticator allows its removal
                    AccountManager.get(App.getContext()).setUserData(account, Authenticator.KEY_SAFE_DELETE, String.valueOf(true));

                    // getResult blocks this background thread until the authenticator answers
                    // through getAccountRemovalAllowed, which checks the flag set just above.
                    AccountManagerFuture<Boolean> result = AccountManager.get(app).removeAccount(account, null, null);
                    try {
                        // A refusal or any exception returns false before the local data is
                        // cleared, so that data stays in place.
                        if (!result.getResult()) {
                            Timber.d("Authenticator forbids deleting account");
                            return false;
                        } else {
                            Timber.d("Succesfully logged out");
                        }
                    } catch (OperationCanceledException e) {
                        Timber.e(e, "log out cancelled: " + e.getMessage());
                        return false;
                    } catch (IOException e) {
                        Timber.e(e, "IOException while logging out: " + e.getMessage());
                        return false;
                    } catch (AuthenticatorException e) {
                        Timber.e(e, "AuthenticatorException while logging out: " + e.getMessage());
                        return false;
                    }
                }

                //clear all local user state
                LITrackingClient.getInstance().resetSlideShareUserIdFromTrackingCustomInfo();
                Util.clearDatabase();
                Util.clearNotifications(app);
                Util.clearLastUpdatesTimestamps();

                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // Runs on the main thread and ignores success; the app restarts even if removal
                // failed.
                sInUse.set(false);

                dlg.dismiss();
                Util.restartApp(App.getContext());
            }
        }.execute();
    }

    private ProgressDialog showDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {

        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);

        // A system-alert window type lets the dialog show from a non-activity context; Android
        // requires the system alert window permission for this type.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        dialog.show();

        return dialog;
    }

}

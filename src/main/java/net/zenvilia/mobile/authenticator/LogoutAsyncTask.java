package net.zenvilia.mobile.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.gcm.GCMHandler;
import net.zenvilia.mobile.tracking.LITrackingClient;

import timber.log.Timber;

/**
 * This task logs out the user from the SlideShare account.
 */
public class LogoutAsyncTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Must run off the main thread: future.getResult blocks until the account removal completes.
     */
    @Override
    protected Boolean doInBackground(Void... params) {

        App app = App.getInstance();
        VolleyClient.getInstance().cancelAllRequests();

        // A failed unbind is only logged; logout continues regardless.
        GCMHandler gcmHandler = GCMHandler.getInstance();
        try {
            gcmHandler.unbind(app);
        } catch (Exception e) {
            Timber.e(e, "Error while unbinding GCM: " + e.getMessage());
            // We don't return anything as it is not important if it fails : it goes on.
        }

        Account account = Util.getSlideshareAccount(app);
        if (account == null) {
            // No account is registered: there is nothing to remove, only local data is cleared.
            LITrackingClient.getInstance().resetSlideShareUserIdFromTrackingCustomInfo();
            Util.clearDatabase();
            Util.clearNotifications(app);
            Util.clearLastUpdatesTimestamps();
            return true;
        }
        AccountManager am = AccountManager.get(App.getContext());
        // Must be set before removeAccount, because Authenticator.getAccountRemovalAllowed allows
        // removal only when this key exists.
        am.setUserData(account, Authenticator.KEY_SAFE_DELETE, String.valueOf(true));
        AccountManager authmgr = AccountManager.get(app);

        AccountManagerFuture<Boolean> future = authmgr.removeAccount(account, null, null);
        try {
            if (future.getResult()) {
                Timber.d("Succesfully logged out");
            } else {
                Timber.d("Authenticator forbids deleting account");
                return false;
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
        // When an account exists, local data is cleared only after it was actually removed. On any failure above,
        // it is kept and false is returned.
        LITrackingClient.getInstance().resetSlideShareUserIdFromTrackingCustomInfo();
        Util.clearDatabase();
        Util.clearNotifications(app);
        Util.clearLastUpdatesTimestamps();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the main thread. Listeners learn the outcome only through these two local
        // broadcast actions.
        Intent broadcastIntent = new Intent(success ? "BROADCAST_LOGOUT_SUCCESS" : "BROADCAST_LOGOUT_ERROR");
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(broadcastIntent);
    }
}

/*
 * Follows one user per intent on the worker thread, posting UserFollowStarted before the backend
 * call. The user is stored locally only after the backend accepts the follow, and the preference
 * hook runs only when that save succeeds. A failed save, an API error or an interruption all post
 * a failed UserFollowFinished; a toast is shown only when the network is missing.
 */
package net.zenvilia.mobile.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.events.userfollows.UserFollowFinished;
import net.zenvilia.mobile.events.userfollows.UserFollowStarted;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

public class UserFollowService extends IntentService {

    private final Handler handler = new Handler();

    public UserFollowService() {
        super("UserFollowService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The user must be passed as a Serializable under "INTENT_PARAM_USER"; without it nothing is
        // sent or stored.
        User user = (User) intent.getSerializableExtra("INTENT_PARAM_USER");
        if (user == null) {
            Timber.d("UserFollowService started without user");
            return;
        }
        EventBus.getDefault().post(new UserFollowStarted(user.getId()));
        Timber.d("Received service intent to follow user with Id %d", user.getId());

        try {
            // The backend call comes first; if it throws, nothing is saved locally.
            VolleyClient.getInstance().followUser(user.getId());
            // A -1 result means the local insert failed, and failure is reported even though the
            // backend already recorded the follow.
            if (SlideshareProviderHelper.saveUser(user) == -1) {
                // The user was not inserted in the ContentProvider
                notifyFollowError(user.getId(), false /* no network */);
            } else {
                // Runs only after both the backend call and the local save have succeeded, just
                // before the success event.
                SharedPrefUtils.onUserFollowed();
            	notifyFollowSuccess(user.getId());
            }
        } catch (ApiException | InterruptedException e) {
            notifyFollowError(user.getId(), e instanceof NoNetworkErrorException);
        }
    }

    /**
     * Posts the failed event; the toast appears only for a missing network, so other errors
     * surface only through the event.
     */
    private void notifyFollowError(final int userId, final boolean noNetwork) {
        Timber.d("Sending follow error for user " + userId);
        EventBus.getDefault().post(new UserFollowFinished(userId, false));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noNetwork) {
                    Util.showNoNetworkToast();
                }
            }
        });
    }

    private void notifyFollowSuccess(int userId) {
        Timber.d("Sending follow success for user " + userId);
        EventBus.getDefault().post(new UserFollowFinished(userId, true));
    }
}

/*
 * Unfollows one user per intent on the worker thread, posting UserUnfollowStarted first. After the
 * backend call returns, it clears the local followed flag, runs the preference hook and posts a
 * successful UserUnfollowFinished, in that order. Any exception from these steps ends in a failed
 * event, and a toast is shown only for a missing network.
 */
package net.zenvilia.mobile.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.events.userfollows.UserUnfollowFinished;
import net.zenvilia.mobile.events.userfollows.UserUnfollowStarted;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

public class UserUnfollowService extends IntentService {

    private final Handler handler = new Handler();

    public UserUnfollowService() {
        super("UserUnfollowService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        User user = (User) intent.getSerializableExtra("INTENT_PARAM_USER");
        if (user == null) {
            Timber.d("UserUnfollowService started without user");
            return;
        }
        EventBus.getDefault().post(new UserUnfollowStarted(user.getId()));
        Timber.d("Received service intent to unfollow user with ID %d", user.getId());

        try {
            // Local state changes only after this call returns without throwing.
            VolleyClient.getInstance().unfollowUser(user.getId());
            SlideshareProviderHelper.clearFollowedFlag(user.getId());
            SharedPrefUtils.onUserUnfollowed();
            notifyUnfollowSuccess(user.getId());
        } catch (Exception e) {
            notifyUnfollowError(user.getId(), e instanceof NoNetworkErrorException);
        }
    }

    /**
     * Posts the failed event; only the no-network case shows a toast, on the handler's thread.
     */
    private void notifyUnfollowError(final int userId, final boolean noNetwork) {
        Timber.d("Sending unfollow error for user " + userId);
        EventBus.getDefault().post(new UserUnfollowFinished(userId, false));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noNetwork) {
                    Util.showNoNetworkToast();
                }
            }
        });
    }

    private void notifyUnfollowSuccess(int userId) {
        Timber.d("Sending unfollow success for user " + userId);
        EventBus.getDefault().post(new UserUnfollowFinished(userId, true));
    }
}

/*
 * Unfollows a category on the backend, given its remote id in an intent extra, handling one intent
 * at a time on a worker thread. The category's followed flag is cleared before the network call
 * and a started event is posted. A normal return or a not-found reply posts a successful finish
 * and deletes the category through the provider helper. Any other API error or interruption
 * restores the flag and posts a failed finish, with a no-network toast shown through the Handler
 * on the main thread.
 */
package net.zenvilia.mobile.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.events.categories.CategoryUnfollowFinished;
import net.zenvilia.mobile.events.categories.CategoryUnfollowStarted;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.exceptions.NotFoundException;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

import timber.log.Timber;

/*
 * Unfollow a category from its remote id
 */
public class CategoryUnfollowService extends IntentService {
    private final Handler handler = new Handler();

    public CategoryUnfollowService() {
        super("CategoryUnfollowService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra gives -1, which reaches the lookup unchanged.
        int remoteId = intent.getIntExtra("INTENT_PARAM_CATEGORY_ID", -1);

        Timber.d("Received service intent to unfollow category with remote ID " + remoteId);
        Category category;
        try {
            category = Category.getByRemoteId(remoteId);
        } catch (Exception e) {
            Timber.e(e, "Could not retrieve category from ID " + remoteId + " : " + e
                    .getMessage());

            // Lookup failures post an error event but never trigger the no-network toast.
            notifyUnfollowError(remoteId, false);
            return;
        }

        category.setFollowed(false);
        // The started event uses the category's id field, whereas every finished event uses the
        // remote id.
        EventBus.getDefault().post(new CategoryUnfollowStarted(category.id));

        try {
            VolleyClient.getInstance().removeCategory(category);
            // The success notice and the local deletion happen if the backend call returns
            // normally or reports the category as not found.
            notifyUnfollowSuccess(remoteId);
            SlideshareProviderHelper.deleteCategory(category);
        } catch (NotFoundException e) {
            // The category was not found on the backend, so it is no longer followed there
            Timber.d("The category could not be found in the backend.");
            notifyUnfollowSuccess(remoteId);
            SlideshareProviderHelper.deleteCategory(category);
        } catch (ApiException | InterruptedException e) {
            // Restoring the flag keeps the local category marked as followed, since the backend
            // call did not complete.
            category.setFollowed(true);
            // Only a NoNetworkErrorException leads to the toast; other failures just post the
            // failed event.
            notifyUnfollowError(remoteId, e instanceof NoNetworkErrorException);
        }
    }

    private void notifyUnfollowError(final int remoteId, final boolean noNetwork) {
        Timber.d("Sending unfollow error for category " + remoteId);
        EventBus.getDefault().post(new CategoryUnfollowFinished(remoteId, false));

        // Posted to the handler because onHandleIntent runs on a worker thread and the toast has
        // to be shown on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noNetwork) {
                    Util.showNoNetworkToast();
                }
            }
        });

    }

    private void notifyUnfollowSuccess(int categoryId) {
        Timber.d("Sending unfollow success for category " + categoryId);
        EventBus.getDefault().post(new CategoryUnfollowFinished(categoryId, true));
    }
}

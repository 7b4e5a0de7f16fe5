/*
 * Follows a category on the backend, given its remote id in an intent extra, on the service's
 * worker thread. It marks the category followed before the network call and posts a started event;
 * on failure it restores the flag and posts a failed finish event. On success, or when the backend
 * reports a conflict, it posts a successful finish and then stores the category through the
 * provider helper. A Handler carries the no-network toast back to the main thread.
 */
package net.zenvilia.mobile.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.events.categories.CategoryFollowFinished;
import net.zenvilia.mobile.events.categories.CategoryFollowStarted;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.exceptions.ResourceConflictException;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

import timber.log.Timber;

/*
 * Follow a category from its remote id
 */
public class CategoryFollowService extends IntentService {
    private final Handler handler = new Handler();

    public CategoryFollowService() {
        super("CategoryFollowService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra gives -1, which is passed to the lookup unchanged.
        int remoteId = intent.getIntExtra("INTENT_PARAM_CATEGORY_ID", -1);
        Timber.d("Received service intent to follow category with remote ID " + remoteId);
        Category category;

        try {
            category = Category.getByRemoteId(remoteId);
        } catch (Exception e) {
            Timber.e(e, "Could not retrieve category from ID " + remoteId + " : " + e.getMessage());
            // Lookup failures report an error but never show the no-network toast.
            notifyFollowError(remoteId, false);
            return;
        }

        category.setFollowed(true);
        // The started event carries the category's id field, while both finished events carry the
        // remote id.
        EventBus.getDefault().post(new CategoryFollowStarted(category.id));

        try {
            VolleyClient.getInstance().addCategory(category);
        } catch (ResourceConflictException e) {
            Timber.e("The category is already followed on the backend");
        } catch (ApiException | InterruptedException e) {
            // Interruption is handled like an API error; restoring the flag brings local state
            // back in line with the backend.
            category.setFollowed(false);
            notifyFollowError(remoteId, e instanceof NoNetworkErrorException);
            return;
        }

        // Success is announced before the category is written through the provider helper.
        notifyFollowSuccess(remoteId);
        SlideshareProviderHelper.insertCategory(category);
    }

    private void notifyFollowError(final int remoteId, final boolean noNetwork) {
        Timber.d("Sending follow error for category " + remoteId);
        EventBus.getDefault().post(new CategoryFollowFinished(remoteId, false));

        // The toast is posted to the handler because onHandleIntent runs on a worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noNetwork) {
                    Util.showNoNetworkToast();
                }
            }
        });
    }

    private void notifyFollowSuccess(int categoryId) {
        Timber.d("Sending follow success for category " + categoryId);
        EventBus.getDefault().post(new CategoryFollowFinished(categoryId, true));
    }
}

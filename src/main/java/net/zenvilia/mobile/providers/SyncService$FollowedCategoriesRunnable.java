/*
 * Fetches the category list and stores it through SyncService.insertFollowedCategories. A
 * MalformedResponseException propagates to SyncType.runSync, which marks the sync failed.
 */
package net.zenvilia.mobile.providers;

import net.zenvilia.mobile.exceptions.ApiException;
import android.content.Context;
import android.os.Bundle;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.MalformedResponseException;
import net.zenvilia.mobile.response.CategoriesResponse;

import timber.log.Timber;

class SyncService$FollowedCategoriesRunnable implements SyncService$SyncRunnable {
    @Override
    public void run(Context context, Bundle bundle) throws ApiException, InterruptedException {
        VolleyClient volleyClient = VolleyClient.getInstance();
        CategoriesResponse categoriesResponse = volleyClient.getCategories();
        // Per-category failures are swallowed inside the helper. The count can therefore be lower
        // than the response size without failing the sync.
        int inserted = SyncService.insertFollowedCategories(categoriesResponse);
        Timber.d("Finished syncing followed categories with " + inserted + " categories");
    }
}

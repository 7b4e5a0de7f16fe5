/*
 * Downloads the current user's uploaded slideshows and saves them through the provider helper. A
 * fetch exception propagates to SyncType.runSync, which marks the sync failed.
 */
package net.zenvilia.mobile.providers;

import net.zenvilia.mobile.exceptions.ApiException;
import android.content.Context;
import android.os.Bundle;

import net.zenvilia.mobile.client.VolleyClient;

class SyncService$UploadsSyncRunnable implements SyncService$SyncRunnable {
    @Override
    public void run(Context context, Bundle bundle) throws ApiException, InterruptedException {
        VolleyClient volleyClient = VolleyClient.getInstance();
        SlideshareProviderHelper.saveSlideshows(volleyClient.getCurrentUserUploads().getSlideshows());
    }
}

/*
 * Fetches the current user's clipboards from the API and stores them through the provider helper.
 */
package net.zenvilia.mobile.providers;

import net.zenvilia.mobile.exceptions.ApiException;
import android.content.Context;
import android.os.Bundle;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.response.UserClipboardsResponse;
import net.zenvilia.mobile.utils.SharedPrefUtils;

class SyncService$ClipboardsSyncRunnable implements SyncService$SyncRunnable {
    @Override
    public void run(Context context, Bundle bundle) throws ApiException, InterruptedException {
        VolleyClient volleyClient = VolleyClient.getInstance();
        UserClipboardsResponse clipboardsResponse = volleyClient.getUserClipboards(
                SharedPrefUtils.getUserId());
        // A null response leaves local clipboards untouched. The sync still counts as successful
        // because nothing is thrown.
        if (clipboardsResponse != null) {
            SlideshareProviderHelper.saveClipboards(clipboardsResponse.getClipboards());
        }
    }
}

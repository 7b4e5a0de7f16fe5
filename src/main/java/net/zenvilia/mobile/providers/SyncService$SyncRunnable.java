/*
 * The contract for one sync job: it receives the application context and the intent extras, and
 * may throw to mark the sync failed.
 */
package net.zenvilia.mobile.providers;

import net.zenvilia.mobile.exceptions.ApiException;
import android.content.Context;
import android.os.Bundle;

import net.zenvilia.mobile.exceptions.MalformedResponseException;

interface SyncService$SyncRunnable {
    void run(Context context, Bundle bundle) throws ApiException, InterruptedException;
}

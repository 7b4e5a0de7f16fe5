/*
 * Sends one preference map to the backend on an AsyncTask background thread and only logs the
 * outcome; the caller gets nothing back. A network error is logged with its message, and a
 * response that reports failure is logged separately.
 */
package net.zenvilia.mobile.tasks;

import android.os.AsyncTask;

import java.util.Map;

import junit.framework.Assert;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.response.PreferenceResponse;

import timber.log.Timber;

public class PreferencesTask extends AsyncTask<Map, Void, Void> {

    @Override
    protected Void doInBackground(Map... params) {
        PreferenceResponse response = null;
        // Exactly one map must be passed; passing zero or two makes the assertion throw.
        Assert.assertEquals("You must pass 1 map with all preferences", 1, params.length);
        try {
            response = VolleyClient.getInstance().updatePreferences(params[0]);
        } catch (ApiException | InterruptedException e) {
            Timber.e(e, e.getMessage());
        }
        // response is still null when the call threw, so that case is logged only once, by the
        // catch.
        if (response != null && !response.isSuccessful()) {
            Timber.e("Failed to set preference on backend");
        }
        return null;
    }
}

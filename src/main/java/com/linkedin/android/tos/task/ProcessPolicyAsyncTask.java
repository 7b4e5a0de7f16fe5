/*
 * Parses a server response string into a Policy on a background thread, then hands the result to
 * an optional listener on the UI thread. The task reads only its first execute argument. Parse
 * errors are logged, and the Policy is still returned and dispatched as far as it was filled.
 */
package com.linkedin.android.tos.task;

import android.os.AsyncTask;
import android.util.Log;

import com.linkedin.android.tos.ServerResponseException;
import com.linkedin.android.tos.endpoint.Policy;

import org.json.JSONException;

public class ProcessPolicyAsyncTask extends AsyncTask<String, Void, Policy> {

    private final static String LOG_TAG = ProcessPolicyAsyncTask.class.getSimpleName();
    private ProcessPolicyAsyncTask$ProcessPolicyAsyncTaskInterface listener;

    public ProcessPolicyAsyncTask(ProcessPolicyAsyncTask$ProcessPolicyAsyncTaskInterface listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute(){

    }

     @Override
    protected Policy doInBackground(String... params) {

        String serverResponse = params[0];
        // The Policy is created before the try so that something is returned even when parse
        // throws.
        Policy policy = new Policy();
        try {

            policy.parse(serverResponse);

        } catch (JSONException | ServerResponseException e) {
            Log.e(LOG_TAG, "error getting ToS policy from server : " + e.toString());
            e.printStackTrace();
        }

        return policy;
    }


    @Override
    protected void onPostExecute(Policy policy) {
        dispatchPolicy(policy);
    }

    /**
     * Dispatches policy to listener
     */
    protected void dispatchPolicy(Policy policy) {

        // isDisplay is read only for the debug log; the listener gets the whole Policy.
        boolean isDisplay = policy.isDisplay();
        Log.d(LOG_TAG, "should display ToS screen: " + isDisplay);

        // A null listener is allowed, and the result is then dropped.
        if (listener != null) {
            listener.onPolicyLoaded(policy);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
      handleProgress(values);
    }

    /**
     * Handles progress updates; does nothing.
     */
    protected void handleProgress(Void... values){}

}

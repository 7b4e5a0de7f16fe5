/*
 * Checks whether a signed-in member must be shown the terms of service, and if so opens them in a
 * web view activity. showTermsOfService sends a GET for the policy of this application ID on the
 * current host. On success, a ProcessPolicyAsyncTask parses the response and calls back
 * onPolicyLoaded, which opens the terms only when the policy says to display them to this member.
 * destroy sets a flag that stops every later step and cancels the running task. The legacy call
 * skips all checks and opens the legacy terms at once.
 */
package com.linkedin.android.tos;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.linkedin.android.tos.endpoint.Policy;
import com.linkedin.android.tos.task.ProcessPolicyAsyncTask;
import com.linkedin.android.tos.task.ProcessPolicyAsyncTask$ProcessPolicyAsyncTaskInterface;
import com.linkedin.android.tos.ui.ToSWebviewActivity;

import net.zenvilia.mobile.R;

/**
 * Checks with the policy server whether a signed-in member has terms of service to see, and if so
 * opens them in {@link ToSWebviewActivity}. Nothing is checked while nobody is signed in.
 */
public class LiTermsOfService implements LiTermsOfServiceInterface,
        ProcessPolicyAsyncTask$ProcessPolicyAsyncTaskInterface {

    private static final String TAG = "LiTermsOfService";
    private static final String TERMS_URL = "https://www.linkedin.com/legal/user-agreement";
    private static final String LEGACY_TERMS_URL = "https://www.linkedin.com/legal/user-agreement-legacy";

    private final HttpNetworkInterface network;
    private final HostInterface hostInterface;
    private final LiLogInStateInterface logInState;
    private final LogInterface log;
    private final Context context;
    private final int applicationId;
    /**
     * Holds only the most recently started task; destroy cancels just that one.
     */
    private ProcessPolicyAsyncTask policyTask;
    /**
     * Volatile because destroy and the network and task callbacks may run on different threads.
     */
    private volatile boolean destroyed;

    public LiTermsOfService(@NonNull HttpNetworkInterface network, @NonNull HostInterface hostInterface,
                            @NonNull LiLogInStateInterface logInState, @NonNull LogInterface log,
                            @NonNull Context context, int applicationId, FragmentManager fragmentManager) {
        this.network = network;
        this.hostInterface = hostInterface;
        this.logInState = logInState;
        this.log = log;
        // The application context is kept so that no Activity is held beyond the request's
        // lifetime.
        this.context = context.getApplicationContext();
        this.applicationId = applicationId;
    }

    @Override
    public void showTermsOfService() {
        // When signed out, no request is sent and no callback follows.
        if (!logInState.isLoggedIn()) {
            log.logDebug("not signed in, terms of service not checked", TAG);
            return;
        }
        // The policy server comes from the app's resources (R.string.tos_policy_url).
        String url = UrlUtility.convertUrlForHost(context.getString(R.string.tos_policy_url) + applicationId,
                hostInterface.getHost());
        network.requestGet(url, new HttpNetworkInterface.ResponseListener() {
            @Override
            public void onSuccess(int statusCode, @NonNull String responseModel) {
                // A response arriving after destroy starts no parsing task.
                if (!destroyed) {
                    policyTask = new ProcessPolicyAsyncTask(LiTermsOfService.this);
                    policyTask.execute(responseModel);
                }
            }

            @Override
            public void onFailure(int statusCode, @NonNull String responseModel) {
                // A failed request is only logged; no terms are shown and nothing is retried.
                log.logError("policy request failed with " + statusCode + ": " + responseModel, TAG);
            }
        });
    }

    @Override
    @Deprecated
    public void showLegacyTermsOfService() {
        // Opens at once, with no sign-in check and no policy request.
        openTerms(LEGACY_TERMS_URL);
    }

    @Override
    public void destroy() {
        // Set before the cancel so that a callback already under way also sees it and opens
        // nothing.
        destroyed = true;
        if (policyTask != null) {
            // cancel(true) may interrupt a task that is already running; onPolicyLoaded still
            // checks destroyed in case it runs anyway.
            policyTask.cancel(true);
        }
    }

    @Override
    public void onPolicyLoaded(Policy loadedPolicy) {
        // Both flags are required, so a policy that should be displayed but has no member set
        // opens nothing.
        if (!destroyed && loadedPolicy.isDisplay() && loadedPolicy.isMemberSet()) {
            openTerms(TERMS_URL);
        }
    }

    private void openTerms(String url) {
        Intent intent = new Intent(context, ToSWebviewActivity.class);
        // Both terms URLs pass through the same host conversion as the policy request.
        intent.putExtra("extra_url", UrlUtility.convertUrlForHost(url, hostInterface.getHost()));
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

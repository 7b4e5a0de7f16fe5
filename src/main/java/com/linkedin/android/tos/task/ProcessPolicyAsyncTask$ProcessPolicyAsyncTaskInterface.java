/*
 * Callback that receives the Policy once a ProcessPolicyAsyncTask finishes parsing.
 */
package com.linkedin.android.tos.task;

import com.linkedin.android.tos.endpoint.Policy;

public interface ProcessPolicyAsyncTask$ProcessPolicyAsyncTaskInterface {

        void onPolicyLoaded(Policy loadedPolicy);
}

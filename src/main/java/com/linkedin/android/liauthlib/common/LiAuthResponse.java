/*
 * Adds an auth listener callback to LiResponse; copy takes the status code and error from another
 * response, and leaves this one unchanged when given null.
 */
package com.linkedin.android.liauthlib.common;

public class LiAuthResponse extends LiResponse {

    public interface AuthListener {
        public void onResponse(LiAuthResponse authResponse);
    }

    public void copy(LiAuthResponse otherResponse) {
        if (otherResponse != null) {
            this.statusCode = otherResponse.statusCode;
            this.error = otherResponse.error;
        }
    }
}

/*
 * Registration outcome whose status code and error reach a RegistrationListener's onResponse.
 */
package com.linkedin.android.liauthlib.common;

public class LiRegistrationResponse extends LiResponse {

    public interface RegistrationListener {
        public void onResponse(LiRegistrationResponse registrationResponse);
    }
}

/*
 * A third-party authorization response, plus the listener interface through which such a response
 * is passed to a caller.
 */
package com.linkedin.android.liauthlib.thirdparty;

import com.linkedin.android.liauthlib.common.LiResponse;

public class LiThirdPartyAuthorizeResponse extends LiResponse {

    public interface AuthListener {
        public void onResponse(LiThirdPartyAuthorizeResponse authorizeResponse);
    }
}

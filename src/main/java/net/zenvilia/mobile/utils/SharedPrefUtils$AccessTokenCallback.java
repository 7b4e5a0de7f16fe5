/*
 * Receives the outcome of fetchAccessToken: either a token or notice that none is available.
 */
package net.zenvilia.mobile.utils;

import android.support.annotation.NonNull;

public interface SharedPrefUtils$AccessTokenCallback {
    void onTokenReceived(@NonNull String accessToken);

    void onTokenUnavailable();
}

package com.linkedin.android.liauthlib;

import android.content.Context;

/**
 * Gives the app's {@link LiAuth}, set up with the library's cookie store if the app has not done
 * that yet.
 */
public class LiAuthProvider {

    public static LiAuth getLiAuth(Context context) {
        LiAuth liAuth = LiAuth.getInstance();
        if (liAuth.getCookieStore() == null) {
            liAuth.init(context);
        }
        return liAuth;
    }
}

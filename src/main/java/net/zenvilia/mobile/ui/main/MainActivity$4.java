/*
 * Reports log-in state to the terms-of-service library. LiAuth is fetched once, with the
 * application context, at construction, and each isLoggedIn call asks it whether authentication is
 * still needed.
 */
package net.zenvilia.mobile.ui.main;

import com.linkedin.android.liauthlib.LiAuth;
import com.linkedin.android.liauthlib.LiAuthProvider;
import com.linkedin.android.tos.LiLogInStateInterface;

class MainActivity$4 implements LiLogInStateInterface {
    final LiAuth liAuth;
    final MainActivity activity;

    MainActivity$4(MainActivity activity) {
        this.activity = activity;
        this.liAuth = LiAuthProvider.getLiAuth(activity.getApplicationContext());
    }

    @Override
    public boolean isLoggedIn() {
        // Returns the negation of liAuth.needsAuth.
        return !liAuth.needsAuth(activity.getApplicationContext());
    }
}

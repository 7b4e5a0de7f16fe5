package com.linkedin.android.tos;

/**
 * Used to indicate the login state is logged in or not.
 */
public interface LiLogInStateInterface {
    /**
     * check whether the user is already sign in currently
     *
     * @return {@link Boolean}
     */
    boolean isLoggedIn();
}

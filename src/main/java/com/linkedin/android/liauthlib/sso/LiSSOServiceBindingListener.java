package com.linkedin.android.liauthlib.sso;

/**
 * Told when the single sign-on service is ready to be asked for its users.
 */
public interface LiSSOServiceBindingListener {
    void onBindSuccess();
}

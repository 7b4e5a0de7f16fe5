package com.linkedin.android.liauthlib.common;

/**
 * A member signed in to another app on the device, offered for single sign-on.
 */
public class LiSSOInfo {
    public String username;
}

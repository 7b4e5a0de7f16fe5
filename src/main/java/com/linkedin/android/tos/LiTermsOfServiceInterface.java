package com.linkedin.android.tos;

/**
 * Launch Terms of Service page.
 */
public interface LiTermsOfServiceInterface {
    /**
     * Show Terms of Service web page.
     */
    void showTermsOfService();

    /**
     * Show Legacy terms of service web page.
     */
    @Deprecated
    void showLegacyTermsOfService();

    /**
     * Stop any check still running; nothing is shown after this.
     */
    void destroy();
}

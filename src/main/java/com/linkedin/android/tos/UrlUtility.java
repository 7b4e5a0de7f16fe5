/*
 * Rewrites a URL's domain so it points at the chosen host.
 */
package com.linkedin.android.tos;

public class UrlUtility {

    public static String convertUrlForHost(String url, Host host) {
        // Any host other than HOST_EI maps back to the production domain.
        if (host == Host.HOST_EI) {
            return url.replaceFirst("linkedin.com", "linkedin-ei.com");
        } else {
            return url.replaceFirst("linkedin-ei.com", "linkedin.com");
        }
    }
}

package net.zenvilia.mobile.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.zenvilia.mobile.SsConfigManager;

/**
 * URL helpers for values that the API hands back in short forms.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Protocol-relative URLs ("//host/path") get http, and paths ("/path") the API host. Null and
     * absolute URLs come back as they are.
     */
    public static String toAbsoluteUrl(String url) {
        if (url == null || url.contains("://")) {
            return url;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        if (url.startsWith("/")) {
            return SsConfigManager.getInstance().getHostNamePref(null) + url;
        }
        return url;
    }

    /**
     * The referrer query for a shared clipboard link, in the form Util.buildReferrerQuery gives a
     * slideshow link: for clipboard 7, "?referrer=clipboard_id%3D7%26exp%3Dweb".
     */
    public static String toReferrerParam(int clipboardId) {
        try {
            return "?referrer=" + URLEncoder.encode("clipboard_id=" + clipboardId + "&exp=web", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}

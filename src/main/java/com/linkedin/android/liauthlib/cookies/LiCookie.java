package com.linkedin.android.liauthlib.cookies;

import org.apache.http.cookie.Cookie;

/**
 * A cookie as {@link LiCookieStore} saves it: its toString() is the JSON form that
 * {@link LiCookieJavaUtils#decodeCookie(String)} reads back.
 */
public class LiCookie {
    private final Cookie cookie;

    public LiCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    @Override
    public String toString() {
        return LiCookieJavaUtils.toString(cookie);
    }
}

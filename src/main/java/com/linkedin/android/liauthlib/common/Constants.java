/*
 * Gathers the constants the auth library shares: server base URLs and endpoint paths, preference
 * file names and keys, status codes, cookie names, and intent action, service and category names.
 * Every member is a static final value, so nothing here holds state or needs a call order.
 */
package com.linkedin.android.liauthlib.common;

public class Constants {
    /**
     * The endpoint paths below carry no host, so a path is joined to a base such as this one to
     * form the full address of that endpoint.
     */
    public static final String PROD = "https://www.linkedin.com";
    public static final String EI = "https://www.linkedin-ei.com";

    /**
     * A count of days, not milliseconds or seconds; 100 days is 8,640,000 seconds.
     */
    public static final int EXPIRATION_IN_DAYS = 100;

    /**
     * Names a different preferences file from AUTH_LIBRARY_PREFS, which LiSharedPrefUtils opens
     * for every read and write.
     */
    public static final String LINKEDIN_FLAGSHIP_PREFS_NAME = "LinkedInPrefs";
    public static final String LINKEDIN_FLAGSHIP_MEMBER_ID = "MEMBER_ID";

    public static final String SELECTED_HOST = "auth_selected_host";

    public static final String URL_PRIVACY_POLICY = "https://www.linkedin.com/legal/pop/pop-privacy-policy";

    // XML tags for library preferences
    public static final String AUTH_LIBRARY_PREFS = "auth_library_prefs";
    public static final String AUTH_PACKAGE_NAME = "auth_package_name"; // current auth library
                                                                        // package
    public static final String AUTH_APP_NAME = "auth_app_name"; // application name
    /**
     * These are keys within AUTH_LIBRARY_PREFS; each must be unique in that file, since putString
     * overwrites any earlier value under the same key.
     */
    public static final String AUTH_MEMBER_ID = "auth_member_id"; // authenticated member id
    public static final String AUTH_FIRST_NAME = "auth_first_name"; // authenticated member first
                                                                    // name
    public static final String AUTH_LAST_NAME = "auth_last_name"; // authenticated member last name
    public static final String AUTH_HEADLINE = "auth_headline"; // authenticated member headline
    public static final String AUTH_PICTURE_URL = "auth_picture_url"; // authenticated member pic url
    public static final String AUTH_FULL_NAME = "auth_full_name"; // authenticated member full name
    public static final String AUTH_SHORT_FULL_NAME = "auth_short_full_name"; // authenticated
                                                                              // member short full
                                                                              // name
    public static final String AUTH_USER_NAME = "auth_username"; // authenticated member email

    /**
     * The stored key keeps its mixed case exactly, and preference keys are case-sensitive.
     */
    public static final String SELECTED_NETWORK_LIB =
            "auth_SELECTED_NETWORK_LIB";

    // AuthLib status codes
    public static final String PASS = "PASS";
    public static final String NULL_AUTH_LISTENER = "NULL_AUTH_LISTENER";
    public static final String USER_CANCELLED = "USER_CANCELLED";
    public static final String BAD_PASSWORD = "BAD_PASSWORD";
    public static final String BAD_EMAIL = "BAD_EMAIL";
    /**
     * Unlike the token-style codes, these values are readable sentences with spaces, so compare
     * against the constant rather than a retyped literal.
     */
    public static final String EMPTY_USERNAME = "USERNAME CANNOT BE EMPTY";
    public static final String EMPTY_PASSWORD = "PASSWORD CANNOT BE EMPTY";
    public static final String CHALLENGE = "CHALLENGE";
    public static final String LOGIN_RESTRICTED = "LOGIN_RESTRICTED";
    public static final String NETWORK_UNAVAILABLE = "NETWORK UNREACHABLE";


    // Server end points
    public static final String PROFILE_URL = "/mob/sso/you";
    public static final String LOGIN_COOKIE_URL = "/uas/issueLoginCookie";
    public static final String AUTHENTICATE_URL = "/uas/authenticate";
    public static final String LOGOUT_URL = "/uas/directLogout";
    public static final String REGISTRATION_URL = "/start/reg/api/createAccount";
    public static final String THIRD_PARTY_AUTHORIZE_URL = "/uas/mobilesdk/authorize";
	/**
	 * Both authorize constants hold the same path, so each has to be edited on its own if either
	 * endpoint moves.
	 */
	public static final String THIRD_PARTY_AUTHORIZE_VIEW_URL = "/uas/mobilesdk/authorize";

    // Header keys
    public static final String JSESSIONID_COOKIE_KEY = "JSESSIONID";
    /**
     * Compared with cookie names, which LiCookieStore also uses as its preference keys.
     */
    public static final String LROR_COOKIE_KEY = "lror";

    // ACTIONS
    public static final String THIRD_PARTY_AUTHORIZE_ACTION = "com.linkedin.android.auth.AUTHORIZE_APP";
    /**
     * Intent action strings; a receiving component must declare exactly the same text to match.
     */
    public static final String GET_ACCOUNTS_ACTION = "com.linkedin.android.auth.GET_ACCOUNTS";
    
    // Names
    public static final String SSO_SERVICE_NAME = "com.linkedin.android.liauthlib.sso.LiSSOService";

    // Categories
    public static final String SSO_CATEGORY = "com.linkedin.android.auth.SSO";
    public static final String THIRD_PARTY_SDK_AUTHORIZE_CATEGORY = "com.linkedin.android.auth.thirdparty.authorize";


}

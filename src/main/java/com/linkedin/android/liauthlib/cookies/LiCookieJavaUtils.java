package com.linkedin.android.liauthlib.cookies;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.linkedin.android.liauthlib.annotations.Experimental;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts java.net.HttpCookie and Apache Cookie objects to and from one JSON layout keyed by the
 * constants below. Those key strings are the stored format, so changing one breaks reading cookies
 * saved earlier.
 */
@Experimental
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class LiCookieJavaUtils {

    private static final String TAG = "LiCookieJava";

    public static final String NAME = "name";
    public static final String VALUE = "value";
    public static final String DOMAIN = "domain";
    public static final String EXPIRY = "expiry";
    public static final String PATH = "path";
    public static final String VERSION = "version";
    public static final String SECURE = "secure";
    public static final String COMMENT = "comment";
    public static final String MAX_AGE = "maxAge";
    public static final String URI = "uri";

    /**
     * Generate an {@code HttpCookie}.
     * 
     * @param encoded
     *            A serialized JSON string as returned by {@code toString(URI, HttpCookie)}.
     */
    public static HttpCookieWrapper decodeHttpCookie(String encoded) {
        // Never throws: empty input or a missing name yields a wrapper holding null for both. A
        // failure partway, such as a bad URI, can leave the cookie set with a null URI.
        HttpCookie result = null;
        URI uri = null;

        if (!TextUtils.isEmpty(encoded)) {
            try {
                JSONObject json = new JSONObject(encoded);

                String name = json.optString(NAME);
                if (TextUtils.isEmpty(name)) {
                    return new HttpCookieWrapper(uri, result);
                }
                String value = json.optString(VALUE, null);

                result = new HttpCookie(name, value);
                result.setDomain(json.optString(DOMAIN, null));

                // Prefer max age; fall back to an expiry date if only that was stored
                if (json.has(MAX_AGE)) {
                    // Output of toString(URI, HttpCookie) always carries maxAge, so the expiry
                    // branch only serves JSON without it, where maxAge becomes expiry minus now.
                    result.setMaxAge(json.getLong(MAX_AGE));
                } else if (json.has(EXPIRY)) {
                    result.setMaxAge(getMaxAgeForExpiryDate(new Date(), new Date(json.getLong(EXPIRY))) / 1000);
                }

                result.setPath(json.optString(PATH, null));
                // An absent version decodes as 0 and an absent secure flag as false.
                result.setVersion(json.optInt(VERSION));
                result.setSecure(json.optBoolean(SECURE));
                result.setComment(json.optString(COMMENT, null));

                String uriString = json.optString(URI, null);
                // Without a stored URI one is built from the domain, and if the domain is empty
                // too the URI stays null.
                if (TextUtils.isEmpty(uriString)) {
                    // no URI, so make one
                    uri = uriFromCookie(result);
                } else {
                    uri = new URI(json.optString(URI));
                }

            } catch (JSONException e) {
                Log.e(TAG, "Could not create http cookie object", e);
            } catch (URISyntaxException e) {
                Log.e(TAG, "Could not create http cookie object", e);
            } catch (Exception e) {
                Log.e(TAG, "Could not create http cookie object", e);
            }
        }

        return new HttpCookieWrapper(uri, result);
    }

    static URI uriFromCookie(HttpCookie cookie) throws URISyntaxException {
        URI uri = null;

        String domain = cookie.getDomain();
        if (!TextUtils.isEmpty(domain)) {
            if (domain.startsWith(".")) {
                // for URI creation, leading "." is not allowed
                domain = domain.substring(1);
            }
            uri = new URI("https", domain, null, null);
        }

        return uri;
    }

    /**
     * Generate a {@link BasicClientCookie}.
     * 
     * @param encoded
     *            A serialized JSON string as returned by {@link #toString(Cookie)}.
     */
    public static BasicClientCookie decodeCookie(String encoded) {
        // Returns null for empty input or invalid JSON. Absent text fields become empty strings
        // rather than null because optString without a fallback returns "". Only JSONException is
        // caught.
        BasicClientCookie result = null;

        if (!TextUtils.isEmpty(encoded)) {
            try {
                JSONObject json = new JSONObject(encoded);

                result = new BasicClientCookie(json.optString("name"), json.optString("value"));
                result.setDomain(json.optString("domain"));
                // Prefer an expiry date; fall back to max age if only that was stored
                if (json.optLong(EXPIRY) != 0) {
                    result.setExpiryDate(new Date(json.getLong(EXPIRY)));
                } else if (json.optLong(MAX_AGE, -1) != -1) {
                    // Example: a stored maxAge of 60000 with no expiry gives an expiry 60000 ms
                    // after now.
                    result.setExpiryDate(new Date(getExpiryDateForMaxAge(new Date(), json.getLong(MAX_AGE))));
                }
                result.setPath(json.optString(PATH));
                result.setVersion(json.optInt(VERSION));
                result.setSecure(json.optBoolean(SECURE));
                result.setComment(json.optString(COMMENT));

            } catch (JSONException e) {
                Log.e(TAG, "Could not create basic client cookie object", e);
            }
        }

        return result;
    }

    /**
     * Serialize an {@link HttpCookie} to String.
     * 
     * @param cookie
     *            The cookie to serialize.
     * @return A JSON serialized cookie.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String toString(URI uri, HttpCookie cookie) {
        // A null cookie serializes to "", which decodeHttpCookie reads back as a wrapper holding
        // nulls.
        String result = "";

        if (cookie != null) {
            // The expiry written is now plus maxAge, so it is fixed at the moment of serializing.
            JSONObject json = getJsonForCookie(cookie.getName(), cookie.getValue(), cookie.getDomain(),
                    cookie.getPath(), cookie.getVersion(), cookie.getSecure(), cookie.getComment(),
                    getExpiryDateForMaxAge(new Date(), cookie.getMaxAge()), cookie.getMaxAge());

            try {
                if (uri != null) {
                    json.put(URI, uri.toString());
                }
            } catch (JSONException e) {
                // do nothing
            }

            result = json.toString();
        }

        return result;
    }

    /**
     * Serialize a {@link Cookie} to String.
     * 
     * @param cookie
     *            The cookie to serialize.
     * @return A JSON serialized cookie.
     */
    public static String toString(Cookie cookie) {
        Date expirationDate = cookie.getExpiryDate();
        // A cookie without an expiry date is written with expiry 0 and maxAge -1.
        long expirationTime = expirationDate == null ? 0 : expirationDate.getTime();

        JSONObject json = getJsonForCookie(cookie.getName(), cookie.getValue(), cookie.getDomain(), cookie.getPath(),
                cookie.getVersion(), cookie.isSecure(), cookie.getComment(), expirationTime,
                getMaxAgeForExpiryDate(new Date(), expirationDate));

        return json.toString();
    }

    /**
     * Generate a {@link JSONObject} from a cookie's parameters.
     */
    public static JSONObject getJsonForCookie(String name, String value, String domain, String path, int version,
            boolean secure, String comment, long expiration, long maxAge) {
        // org.json drops a key whose value is null, so null fields are omitted and readers fall
        // back to their defaults.
        JSONObject json = new JSONObject();

        try {
            json.put(NAME, name);
            json.put(VALUE, value);
            json.put(DOMAIN, domain);
            json.put(PATH, path);
            json.put(VERSION, version);
            json.put(SECURE, secure);
            json.put(COMMENT, comment);
            json.put(EXPIRY, expiration);
            json.put(MAX_AGE, maxAge);
        } catch (JSONException e) {
            Log.e(TAG, "error getting json for cookie", e);
        }

        return json;
    }

    /**
     * Get the <tt>"max-age"</tt> value for the {@code "Set-Cookie"} header from the provided dates.
     */
    public static long getMaxAgeForExpiryDate(Date startTime, Date expiryDate) {
        // Returns -1 when either date is null; otherwise the millisecond difference, which is
        // negative for an expiry already past. Example: start 1000 and expiry 4000 give 3000.
        long maxAge = -1;

        if (expiryDate != null && startTime != null) {
            maxAge = expiryDate.getTime() - startTime.getTime();
        }

        return maxAge;
    }

    /**
     * The expiration time for a "max-age" value of the {code "Set-Cookie"} header that starts at the provided time.
     * 
     * @param startTime
     *            The time {@code maxAge} is starting from.
     * @param maxAge
     *            The delta (in milliseconds) from {@code startTime}.
     * @return Time (in milliseconds) when the expiration date will occur, or -1 if one of the parameters is invalid.
     */
    public static long getExpiryDateForMaxAge(Date startTime, long maxAge) {
        // maxAge is not checked, so -1 gives one millisecond before startTime. Example: start 1000
        // and maxAge 500 give 1500.
        long expiryTime = -1;

        if (startTime != null) {
            expiryTime = startTime.getTime() + maxAge;
        }

        return expiryTime;
    }

    /**
     * Let's be thorough and copy more than the name and value in {@code oldCookie} without disturbing the original.
     */
    public static Cookie copyCookie(Cookie oldCookie) {
        BasicClientCookie newCookie = new BasicClientCookie(oldCookie.getName(), oldCookie.getValue());
        newCookie.setComment(oldCookie.getComment());
        newCookie.setDomain(oldCookie.getDomain());
        newCookie.setExpiryDate(oldCookie.getExpiryDate());
        newCookie.setPath(oldCookie.getPath());
        newCookie.setSecure(oldCookie.isSecure());
        newCookie.setVersion(oldCookie.getVersion());

        return newCookie;
    }

    /**
     * Let's be thorough and copy more than the name and value in {@code oldCookie} without disturbing the original.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static HttpCookie copyCookie(HttpCookie oldCookie) {
        HttpCookie newCookie = new HttpCookie(oldCookie.getName(), oldCookie.getValue());
        newCookie.setComment(oldCookie.getComment());
        newCookie.setDomain(oldCookie.getDomain());
        newCookie.setMaxAge(oldCookie.getMaxAge());
        newCookie.setPath(oldCookie.getPath());
        newCookie.setSecure(oldCookie.getSecure());
        newCookie.setVersion(oldCookie.getVersion());
        newCookie.setCommentURL(oldCookie.getCommentURL());
        newCookie.setDiscard(oldCookie.getDiscard());
        newCookie.setPortlist(oldCookie.getPortlist());

        return newCookie;
    }


}

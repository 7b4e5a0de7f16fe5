/*
 * Content-Type header values: JSON with a UTF-8 charset, and multipart/mixed with a fixed
 * boundary.
 */
package com.linkedin.android.networking.requestDelegate;

public interface RequestDelegate$ContentType {
    public static final String JSON_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
    /**
     * Under the MIME multipart format, each part of such a body must be preceded by a delimiter
     * line made of "--" plus this boundary.
     */
    public static final String MULTIPART_CONTENT_TYPE = String.format("multipart/mixed; boundary=%s", "xyz");
}

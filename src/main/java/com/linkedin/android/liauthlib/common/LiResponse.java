/*
 * Holds a status code, -1 until set, and an error, null until set.
 */
package com.linkedin.android.liauthlib.common;

public class LiResponse {

    public int statusCode = -1;
    public LiError error = null;

    @Override
    public String toString() {
        return "LiResponse [statusCode=" + statusCode + ", error=" + error + "]";
    }

}

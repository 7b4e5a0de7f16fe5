/*
 * Mutable static header map for form-encoded POST requests marked as XMLHttpRequest, filled once
 * at class load.
 */
package com.linkedin.android.tos.endpoint;

import java.util.HashMap;
import java.util.Map;

public class PolicyHeaders {
    public static final Map headers = new HashMap();

    static {
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("x-requested-with","XMLHttpRequest");
    }
}

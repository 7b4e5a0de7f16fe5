/*
 * Holds a private String-to-String ArrayMap named parts and exposes no members.
 */
package com.linkedin.android.networking.requestDelegate;

import android.support.v4.util.ArrayMap;

import java.util.Map;

public class MixedMultipartBodyBuilder {
    private final Map<String, String> parts = new ArrayMap<String, String>();
}

package com.linkedin.android.liauthlib.registration;

import java.util.Map;

/**
 * Receives what is known about a member who may register (field name to value); empty when nothing
 * is known.
 */
public interface PrefillListener {
    void onPrefillInfo(Map<String, String> prefillInfo);
}

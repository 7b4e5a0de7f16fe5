package com.linkedin.android.liauthlib.network;

import java.util.Map;

/**
 * Result of one HTTP request, delivered on the main thread. The body is null when nothing was
 * read; a request that never got an answer reports a status code of 0 or below.
 */
public interface HttpOperationListener {
    void onComplete(int responseCode, byte[] responseBytes, Map responseHeaders);
}

/*
 * Sends a request to a URL with the given headers and raw body bytes; any I/O failure is thrown as
 * IOException.
 */
package com.linkedin.android.perf.commons;

import java.io.IOException;
import java.util.Map;

public interface IHttpStack {
    void performRequest(String url, Map headers, byte[] body) throws IOException;
}

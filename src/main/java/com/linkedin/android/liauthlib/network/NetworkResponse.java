/*
 * Holds a request's outcome in one of two shapes. One is built from a status and text, where the
 * text becomes bytes and the headers may be null. The other is built from an Apache HttpResponse,
 * whose headers are copied into a map and whose entity is read to the end in 4096-byte chunks. In
 * both shapes data stays null when there is no body.
 */
package com.linkedin.android.liauthlib.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Status, body and headers of an answered (or failed) {@link NetworkRequest}.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, String body) {
        this(statusCode, body, null);
    }

    public NetworkResponse(int statusCode, String body, Map<String, String> headers) {
        this.statusCode = statusCode;
        // getBytes encodes with the platform's default charset.
        this.data = body == null ? null : body.getBytes();
        this.headers = headers;
    }

    /**
     * Reads the whole entity; a body that cannot be read is left null.
     */
    public NetworkResponse(HttpResponse response) {
        this.statusCode = response.getStatusLine().getStatusCode();
        this.headers = new HashMap<>();
        for (Header header : response.getAllHeaders()) {
            // A repeated header name keeps only its last value.
            headers.put(header.getName(), header.getValue());
        }
        byte[] body = null;
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            try {
                InputStream in = entity.getContent();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                in.close();
                body = out.toByteArray();
            } catch (IOException e) {
                // Bytes already read are dropped as well, so a partly read body counts as none.
                body = null;
            }
        }
        this.data = body;
    }
}

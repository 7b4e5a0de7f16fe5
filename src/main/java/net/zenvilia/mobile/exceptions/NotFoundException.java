/*
 * ApiException subtype that can keep the Volley NetworkResponse. The no-argument constructor
 * leaves that public field null, so readers must check it before use.
 */
package net.zenvilia.mobile.exceptions;

import com.android.volley.NetworkResponse;

/**
 * An HTTP Not Found exception.
 */
public class NotFoundException extends ApiException {
    public final NetworkResponse networkResponse;

    public NotFoundException() {
        networkResponse = null;
    }

    public NotFoundException(NetworkResponse response) {
        this.networkResponse = response;
    }
}

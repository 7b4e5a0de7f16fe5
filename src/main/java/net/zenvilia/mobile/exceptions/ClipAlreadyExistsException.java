/*
 * ApiException subtype that carries a ClippingResponse along with its message. The constructor
 * marks the response as non-null, and catchers read it back through getClippingResponse.
 */
package net.zenvilia.mobile.exceptions;

import android.support.annotation.NonNull;

import net.zenvilia.mobile.response.ClippingResponse;

public class ClipAlreadyExistsException extends ApiException {

    private ClippingResponse clippingResponse;

    public ClipAlreadyExistsException(@NonNull ClippingResponse clippingResponse, String message) {
        super(message);
        this.clippingResponse = clippingResponse;
    }

    public ClippingResponse getClippingResponse() {
        return clippingResponse;
    }
}

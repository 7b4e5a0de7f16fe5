/*
 * Holds the integer code and message of an error reply; error stays 0 and message null when
 * missing.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ErrorResponse {
    @JsonField(name="error")
    int error;

    @JsonField(name="message")
    String message;

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}

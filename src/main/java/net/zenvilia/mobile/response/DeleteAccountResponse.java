/*
 * Carries the "success" flag of an account deletion reply; it stays false unless the reply sets it
 * true.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class DeleteAccountResponse {
    @JsonField(name="success")
    boolean success = false;

    public boolean getSuccess() {
        return success;
    }
}

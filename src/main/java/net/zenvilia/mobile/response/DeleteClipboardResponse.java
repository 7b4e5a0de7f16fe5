/*
 * Carries the "success" flag of a clipboard deletion reply; the package-private constructor limits
 * creation to this package, as its mapper does.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class DeleteClipboardResponse {

    @JsonField(name="success")
    boolean success = false;

    DeleteClipboardResponse() {
    }

    public boolean getSuccess() {
        return success;
    }
}

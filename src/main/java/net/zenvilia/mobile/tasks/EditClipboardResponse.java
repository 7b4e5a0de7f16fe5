/*
 * JSON response model that holds one Clipboard under the key clipboard, filled in through the
 * package-private field by the generated mapper in this package.
 */
package net.zenvilia.mobile.tasks;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import net.zenvilia.mobile.models.Clipboard;

@JsonObject
public class EditClipboardResponse {

    @JsonField(name = "clipboard")
    Clipboard clipboard;

    EditClipboardResponse() {
    }

    public Clipboard getClipboard() {
        return clipboard;
    }
}

/*
 * Holds the clipboard returned when one is created, read from the response's clipboard key; it is
 * null when the key is missing or not an object.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import net.zenvilia.mobile.models.Clipboard;

@JsonObject
public class CreateClipboardResponse {

    @JsonField(name = "clipboard")
    Clipboard clipboard;

    public Clipboard getClipboard() {
        return clipboard;
    }

}

/*
 * Holds the integer ids from the "clipboard_ids" array, with null where an entry was JSON null.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class DeleteClipResponse {
    @JsonField(name="clipboard_ids")
    List<Integer> clipboardIds;

    public List<Integer> getClipboardIds() {
        return clipboardIds;
    }
}

/*
 * Holds the result of a clipping request: the clip plus the clipboard id and the position within
 * it, read from JSON and serializable with Java serialization.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

import net.zenvilia.mobile.models.Clip;

@JsonObject
public class ClippingResponse implements Serializable{

    @JsonField(name = "clip")
    Clip clip;

    /**
     * Stays 0 when the response has no clipboard_position key.
     */
    @JsonField(name = "clipboard_position")
    int clipboardPosition = 0;

    /**
     * Stays -1 only when the clipboard_id key is absent; a key that is present but null parses to
     * 0.
     */
    @JsonField(name = "clipboard_id")
    int clipboardId = -1;

    public Clip getClip() {
        return clip;
    }

    public int getClipboardId() {
        return clipboardId;
    }

    public int getClipboardPosition() {
        return clipboardPosition;
    }

}

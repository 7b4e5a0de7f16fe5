/*
 * Holds per-key error messages from a clipping response and a flag, set after JSON parsing,
 * telling whether a clipboard key is among them.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.util.List;
import java.util.Map;

@JsonObject
public class ClippingErrorResponse {

    @JsonField(name = "errors")
    Map<String, List<String>> errors;

    boolean clipboardError;

    public boolean isClipboardError() {
        return clipboardError;
    }

    /**
     * Key presence alone sets the flag, even when its list is null or empty; null errors gives
     * false.
     */
    @OnJsonParseComplete
    void resolveClipboardError() {
        clipboardError = errors != null && errors.containsKey("clipboard");
    }

}

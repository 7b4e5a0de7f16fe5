package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Reply to a preferences update.
 */
@JsonObject
public class PreferenceResponse {

    /**
     * Remains false when the response has no "success" key.
     */
    @JsonField(name="success")
    boolean success = false;

    public boolean isSuccessful() {
        return success;
    }

    /**
     * The preference key under which the time of the last preferences update is recorded.
     */
    public String getUpdateKey() {
        return "last_preferences_update";
    }
}

/*
 * Holds the sunset notice read from JSON: an enabled flag, the message text, a call-to-action
 * text, an info URL path and a date number.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class SunsetMessage {

    @JsonField(name = "enabled")
    boolean enabled;

    @JsonField(name = "message")
    String message;

    @JsonField(name = "info_url_path")
    String infoUrlPath;

    @JsonField(name = "cta_text")
    String ctaText;

    @JsonField(name = "message_date")
    long messageDate;

    public String getCtaText() {
        return ctaText;
    }

    public String getInfoUrlPath() {
        return infoUrlPath;
    }

    public void setInfoUrlPath(String infoUrlPath) {
        // Plain assignment. The mapper writes the field directly, so parsing does not go through
        // this setter.
        this.infoUrlPath = infoUrlPath;
    }

    public String getMessage() {
        return message;
    }

    public long getMessageDate() {
        return messageDate;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

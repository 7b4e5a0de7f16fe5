/*
 * Holds the JSON body recording a privacy policy acceptance: a fixed default source, the user id
 * as text, and a time in epoch milliseconds taken when the object is built.
 */
package net.zenvilia.mobile.request;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PrivacyPolicyAcceptanceRequest {

    @JsonField
    public String source = "slideshare";
    @JsonField
    public String userId = null;
    @JsonField
    public Long timestamp = System.currentTimeMillis();

    public PrivacyPolicyAcceptanceRequest() {
    }

    /**
     * The int id is stored as its decimal text, so 42 becomes "42".
     */
    public PrivacyPolicyAcceptanceRequest(int userId) {
        this.userId = String.valueOf(userId);
    }
}

/*
 * Holds the consent state from the privacy policy payload. The two Boolean fields stay null when
 * their key is missing or null, and the prompt type defaults to an empty string.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PrivacyPolicyResponse {

    @JsonField (name = "consent_prompt")
    Boolean consentPrompt;

    @JsonField (name = "consent_prompt_type")
    String consentPromptType = "";

    @JsonField (name = "opted_in")
    Boolean optedIn;

    public Boolean getConsentPrompt() {
        return consentPrompt;
    }

    public String getConsentPromptType() {
        return consentPromptType;
    }

    public Boolean getOptedIn() {
        return optedIn;
    }

}

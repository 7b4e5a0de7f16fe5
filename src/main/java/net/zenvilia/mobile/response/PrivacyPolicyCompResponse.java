/*
 * Carries the "status" flag from a privacy-policy call together with the consent data that was
 * read from "consent_data".
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class PrivacyPolicyCompResponse {
    @JsonField
    public boolean status = false;

    @JsonField
    public PrivacyPolicyResponse consentData;
}

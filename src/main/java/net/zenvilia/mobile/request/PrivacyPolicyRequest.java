/*
 * Carries the country and region codes that are sent as JSON with a privacy policy request.
 */
package net.zenvilia.mobile.request;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Locale;

@JsonObject
public class PrivacyPolicyRequest {

    /**
     * Taken from the default locale when the object is built, for example "US" for en_US.
     */
    @JsonField
    public String countryCode = Locale.getDefault().getCountry();
    @JsonField
    public String regionCode;

    public PrivacyPolicyRequest() {

    }

    /**
     * Replaces both defaults; null arguments are kept and are later left out of the JSON.
     */
    public PrivacyPolicyRequest(String countryCode, String regionCode) {
        this.countryCode = countryCode;
        this.regionCode = regionCode;
    }
}

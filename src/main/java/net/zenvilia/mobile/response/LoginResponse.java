/*
 * Holds the tokens, expiry and User of a login reply; each string starts as "" and expiresIn as
 * 900, and those defaults remain only when the matching key is absent, since the mapper overwrites
 * them whenever the key appears.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import net.zenvilia.mobile.models.User;

@JsonObject
public class LoginResponse {

    @JsonField(name="access_token")
    String accessToken = "";

    @JsonField(name="refresh_token")
    String refreshToken = "";

    @JsonField(name="expires_in")
    long expiresIn = 900L;

    @JsonField(name="token_type")
    String tokenType = "";

    @JsonField(name="user")
    User user;

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public User getUser() {
        return user;
    }
}

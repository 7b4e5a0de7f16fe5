/*
 * Holds the single user object read from a JSON response's "user" field, exposed through getUser.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import net.zenvilia.mobile.models.User;

@JsonObject
public class UserResponse {
    @JsonField(name = "user")
    User user;

    public User getUser() {
        return user;
    }
}

/*
 * Holds the two user lists read from the "followers" and "following" keys. Either list is null
 * when its key is missing or holds something other than an array.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import net.zenvilia.mobile.models.User;

@JsonObject
public class PeopleResponse {
    @JsonField (name = "followers")
    List<User> followers;
    @JsonField (name = "following")
    List<User> following;

    public List<User> getFollowers() {
        return followers;
    }

    public List<User> getFollowing() {
        return following;
    }
}

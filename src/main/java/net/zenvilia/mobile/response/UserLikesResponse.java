/*
 * Holds the user's liked slideshows read from the "favorites" array. The list is null when that
 * key is missing or not an array.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import net.zenvilia.mobile.models.Slideshow;

@JsonObject
public class UserLikesResponse {
    @JsonField (name = "favorites")
    List<Slideshow> favorites;

    public List<Slideshow> getSlideshows() {
        return favorites;
    }
}

/*
 * Holds the Slideshow list from the "results" key; it is null when that key is missing or not an
 * array.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import net.zenvilia.mobile.models.Slideshow;

@JsonObject
public class CurrentUserLikesResponse {
    @JsonField(name="results")
    List<Slideshow> slideshows;

    public List<Slideshow> getSlideshows() {
        return slideshows;
    }
}

/*
 * Holds the slideshows from a search, read from the "results" array. It is null when that key is
 * missing or not an array.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import net.zenvilia.mobile.models.Slideshow;

@JsonObject
public class SlideshowSearchResponse {
    @JsonField (name = "results")
    List<Slideshow> results;

    public List<Slideshow> getResults() {
        return results;
    }
}

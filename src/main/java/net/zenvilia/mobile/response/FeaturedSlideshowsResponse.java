/*
 * Holds slideshows grouped under the string keys of the "results" object; a key maps to null when
 * its value was not an array.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.models.Slideshow;

@JsonObject
public class FeaturedSlideshowsResponse {
    @JsonField(name="results")
    Map<String, List<Slideshow>> results;

    public Map<String, List<Slideshow>> getResults() {
        return results;
    }
}

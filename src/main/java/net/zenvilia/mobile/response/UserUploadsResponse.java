/*
 * Holds the "uploads" list read from JSON, filled by its mapper with Slideshow objects and
 * returned unchanged by getSlideshows.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class UserUploadsResponse {
    @JsonField(name = "uploads")
    List uploads;

    public List getSlideshows() {
        return uploads;
    }
}

/*
 * Pairs one Clip with one Slide, each filled from the clip and slide keys of a JSON object.
 */
package net.zenvilia.mobile.models;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ClippedSlide {

    @JsonField(name = "clip")
    Clip clip;
    @JsonField(name = "slide")
    Slide slide;

    public Clip getClip() {
        return clip;
    }

    public Slide getSlide() {
        return slide;
    }
}

/*
 * Holds the clipped slides from a response and a slides list derived from them after JSON parsing,
 * with each slide carrying its clip.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.util.ArrayList;
import java.util.List;

import net.zenvilia.mobile.models.ClippedSlide;
import net.zenvilia.mobile.models.Slide;

@JsonObject
public class ClippedSlidesResponse {

    @JsonField(name = "clipped_slides")
    List<ClippedSlide> clippedSlides;

    List<Slide> slides;

    public List<Slide> getSlides() {
        return slides;
    }

    /**
     * Always replaces slides with a new list, so getSlides is null before parsing and non-null
     * after; null entries and entries without a slide are skipped, so three entries with one
     * lacking a slide give two slides, each given its clip through setClip.
     */
    @OnJsonParseComplete
    void resolveSlides() {
        slides = new ArrayList<Slide>();
        if (clippedSlides == null) {
            return;
        }
        for (ClippedSlide clippedSlide : clippedSlides) {
            Slide slide = clippedSlide != null ? clippedSlide.getSlide() : null;
            if (slide != null) {
                slide.setClip(clippedSlide.getClip());
                slides.add(slide);
            }
        }
    }
}

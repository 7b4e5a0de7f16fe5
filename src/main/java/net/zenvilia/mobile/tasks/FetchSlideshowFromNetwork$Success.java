/*
 * Success event for FetchSlideshowFromNetwork, which passes a null slideshow when the fetch threw
 * and sets errorType to that task's 0/1/2 code.
 */
package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.events.SuccessEvent;

import net.zenvilia.mobile.models.Slideshow;

public class FetchSlideshowFromNetwork$Success extends SuccessEvent {
        public final Slideshow slideshow;
        public final int errorType;

        public FetchSlideshowFromNetwork$Success(Slideshow slideshow, int errorType) {
            this.slideshow = slideshow;
            this.errorType = errorType;
        }
    }

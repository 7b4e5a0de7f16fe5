/*
 * Success event for FetchSlideshowBySSIdTask, holding the slideshow that task found in the local
 * cache or fetched over the network.
 */
package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.events.SuccessEvent;

import net.zenvilia.mobile.models.Slideshow;

public class FetchSlideshowBySSIdTask$Success extends SuccessEvent {
        public final Slideshow slideshow;

        public FetchSlideshowBySSIdTask$Success(Slideshow slideshow) {
            this.slideshow = slideshow;
        }
    }

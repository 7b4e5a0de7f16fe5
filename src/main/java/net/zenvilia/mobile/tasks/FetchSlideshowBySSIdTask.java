package net.zenvilia.mobile.tasks;

import android.support.annotation.Nullable;

import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.SuccessEvent;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.models.Slideshow;

/**
 * Loads one slideshow by id, preferring the local cache over the network.
 */
public class FetchSlideshowBySSIdTask extends Task {

    @Override
    protected String getName() {
        return "fetch_slideshow_by_ss_id";
    }

    private final int slideshowId;

    private Slideshow slideshow;

    public FetchSlideshowBySSIdTask(int slideshowId) {
        this.slideshowId = slideshowId;
    }

    @Override
    protected void runTask() throws ApiException, InterruptedException {
        // Look in the local cache first, then fall back to the network
        Slideshow slideshow = App.getInstance().getSlideshowManager().getSlideshow(slideshowId);
        if (slideshow == null) {
            // Only a cache miss reaches the network, and the network result is not written back to
            // the cache here.
            slideshow = VolleyClient.getInstance().getSlideshow(slideshowId);
        }
        this.slideshow = slideshow;
    }

    @Nullable
    @Override
    protected SuccessEvent buildSuccessEvent() {
        // The event carries whatever runTask() stored, so it reflects the last lookup.
        return new FetchSlideshowBySSIdTask$Success(slideshow);
    }
}

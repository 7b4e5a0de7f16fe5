/*
 * Fetches one slideshow by id over the network only, without checking any local cache. runTask()
 * turns ApiException and InterruptedException into an error code instead of failing the task.
 * buildSuccessEvent() therefore reports every such outcome through a Success event that carries
 * both the slideshow and the code.
 */
package net.zenvilia.mobile.tasks;

import android.support.annotation.Nullable;

import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.SuccessEvent;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NotFoundException;
import net.zenvilia.mobile.models.Slideshow;

public class FetchSlideshowFromNetwork extends Task {

    @Override
    protected String getName() {
        return "fetch_slideshow_from_network";
    }
    private final int slideshowId;
    private Slideshow slideshow;

    // 0: no error, 1: not found, 2: other error
    private int errorType = 0;

    public FetchSlideshowFromNetwork(int slideshowId) {
        this.slideshowId = slideshowId;
    }

    @Override
    protected void runTask() {
        try {
            slideshow = VolleyClient.getInstance().getSlideshow(slideshowId);
        } catch (ApiException | InterruptedException e) {
            // NotFoundException is tested first and gets code 1; every other ApiException, and an
            // interruption, gets code 2.
            if (e instanceof NotFoundException) {
                errorType = 1;
            } else {
                errorType = 2;
            }
        }
    }

    @Nullable
    @Override
    protected SuccessEvent buildSuccessEvent() {
        return new FetchSlideshowFromNetwork$Success(slideshow, errorType);
    }
}

/*
 * Wraps one blocking API call: runTask fetches the clipped slides of the given clipboard and keeps
 * the list, and Success carries both that list and the clipboard id, so a receiver can match each
 * result to its clipboard.
 */
package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.SuccessEvent;

import java.util.List;

import net.zenvilia.mobile.client.VolleyClient;

/**
 * Fetches the slides clipped to one clipboard from the API.
 */
public class FetchClippedSlidesForClipboard extends Task {

    private final int clipboardId;
    private List clippedSlides;

    public FetchClippedSlidesForClipboard(int clipboardId) {
        this.clipboardId = clipboardId;
    }

    @Override
    protected String getName() {
        return "fetch_clipped_slides_for_clipboard";
    }

    @Override
    protected void runTask() throws Exception {
        clippedSlides = VolleyClient.getInstance().getClippedSlides(clipboardId).getSlides();
    }

    @Override
    protected SuccessEvent buildSuccessEvent() {
        return new Success(clippedSlides, clipboardId);
    }

    public static class Success extends SuccessEvent {
        public final List clippedSlides;
        /**
         * Echoed from the constructor argument, not read from the API response.
         */
        public final int clipboardId;

        public Success(List clippedSlides, int clipboardId) {
            this.clippedSlides = clippedSlides;
            this.clipboardId = clipboardId;
        }
    }
}

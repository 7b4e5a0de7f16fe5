/*
 * Inside runTask, creates a clipboard through VolleyClient, saves the clipboard it returns
 * locally, makes it the default for new clips and tracks the creation, in that order. A caught
 * failure stops the sequence at the step that threw and leaves a string resource id in errorResId.
 * buildSuccessEvent then places that id in the event along with the requested title.
 */
package net.zenvilia.mobile.tasks;

import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipboardActionType;
import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.SuccessEvent;

import java.util.Collections;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.models.Clipboard;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;
import net.zenvilia.mobile.tracking.ClippingTrackingClient;
import net.zenvilia.mobile.utils.SnappyDBUtils;

import timber.log.Timber;

/**
 * Creates a clipboard on the backend and stores it locally. Errors are reported through the
 * success event's errorResId, so the listeners always hear back.
 */
public class CreateClipboardTask extends Task {

    private final String title;
    private final String coverPhoto;
    private final boolean isPrivate;
    private final String trackingId;
    /**
     * Stays -1 unless runTask catches a failure. buildSuccessEvent reads it, so the value is final
     * only after runTask returns.
     */
    private int errorResId = -1;

    public CreateClipboardTask(String title, String coverPhoto, boolean isPrivate, String trackingId) {
        this.title = title;
        this.coverPhoto = coverPhoto;
        this.isPrivate = isPrivate;
        this.trackingId = trackingId;
    }

    @Override
    protected String getName() {
        return "create_clipboard";
    }

    @Override
    protected void runTask() {
        try {
            // Everything that follows uses the clipboard the backend returns, not the local title
            // and flags.
            Clipboard clipboard = VolleyClient.getInstance()
                    .createClipboard(title, coverPhoto, isPrivate).getClipboard();
            SlideshareProviderHelper.saveClipboards(Collections.singletonList(clipboard));
            // The new clipboard becomes the default one, which the next clip goes to.
            SnappyDBUtils.setDefaultClipboardId(clipboard.getClipboardId());
            SnappyDBUtils.setDefaultClipboardTitle(clipboard.getTitle());
            ClippingTrackingClient.initTrackers().trackClipboardAction(SlideShareClipboardActionType.CREATE,
                    clipboard, trackingId);
        } catch (ApiException | InterruptedException e) {
            Timber.e(e, "Could not create clipboard %s", title);
            // NoNetworkErrorException maps to the no-network message; any other ApiException, or
            // an InterruptedException, maps to the generic one.
            errorResId = e instanceof NoNetworkErrorException
                    ? R.string.no_network_message : R.string.generic_error_message;
        }
    }

    @Override
    protected SuccessEvent buildSuccessEvent() {
        return new CreateClipboardTask$Success(errorResId, title);
    }
}

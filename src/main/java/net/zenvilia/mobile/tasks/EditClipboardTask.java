package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;

import java.util.Collections;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.NotFoundException;
import net.zenvilia.mobile.models.Clipboard;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

/**
 * Sends a clipboard's new title and privacy to the backend, then stores the clipboard, which the
 * caller has already changed, in the local database. A clipboard the backend no longer has is
 * deleted locally and reported with notFound.
 */
public class EditClipboardTask extends Task {

    private final Clipboard clipboard;
    private final String title;
    private final boolean isPrivate;
    private boolean notFound = false;

    public EditClipboardTask(Clipboard clipboard, String title, boolean isPrivate) {
        this.clipboard = clipboard;
        this.title = title;
        this.isPrivate = isPrivate;
    }

    @Override
    protected String getName() {
        return "edit_clipboard";
    }

    @Override
    protected void runTask() throws Exception {
        try {
            VolleyClient.getInstance().editClipboard(clipboard.getClipboardId(), title, isPrivate);
        } catch (NotFoundException e) {
            notFound = true;
            SlideshareProviderHelper.deleteClipboard(clipboard.getClipboardId());
            return;
        }
        SlideshareProviderHelper.saveClipboards(Collections.singletonList(clipboard));
    }

    @Override
    protected SuccessEvent buildSuccessEvent() {
        return new Success(clipboard, notFound);
    }

    @Override
    protected FailureEvent buildFailureEvent() {
        return new Failure(title);
    }

    public static class Success extends SuccessEvent {
        public final Clipboard clipboard;
        public final boolean notFound;

        public Success(Clipboard clipboard, boolean notFound) {
            this.clipboard = clipboard;
            this.notFound = notFound;
        }
    }

    /**
     * title is the title that could not be saved.
     */
    public static class Failure extends FailureEvent {
        public final String title;

        public Failure(String title) {
            this.title = title;
        }
    }
}

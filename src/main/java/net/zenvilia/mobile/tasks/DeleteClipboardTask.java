package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.SuccessEvent;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.models.Clipboard;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;
import net.zenvilia.mobile.utils.SnappyDBUtils;

/**
 * Deletes a clipboard on the backend, then its rows and clips in the local database.
 */
public class DeleteClipboardTask extends Task {

    private final Clipboard clipboard;

    public DeleteClipboardTask(Clipboard clipboard) {
        this.clipboard = clipboard;
    }

    @Override
    protected String getName() {
        return "delete_clipboard";
    }

    @Override
    protected void runTask() throws Exception {
        VolleyClient.getInstance().deleteClipboard(clipboard.getClipboardId());
        SlideshareProviderHelper.deleteClipboard(clipboard.getClipboardId());
        // Clips no longer go to a deleted default clipboard; the next clip asks for one.
        if (SnappyDBUtils.getDefaultClipboardId() == clipboard.getClipboardId()) {
            SnappyDBUtils.clearDefaultClipboard();
        }
    }

    @Override
    protected SuccessEvent buildSuccessEvent() {
        return new Success(clipboard);
    }

    public static class Success extends SuccessEvent {
        public final Clipboard clipboard;

        public Success(Clipboard clipboard) {
            this.clipboard = clipboard;
        }
    }
}

package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.events.SuccessEvent;

/**
 * errorResId is -1 when the clipboard was created, otherwise the string resource of the error.
 */
public class CreateClipboardTask$Success extends SuccessEvent {
    public final int errorResId;
    public final String title;

    public CreateClipboardTask$Success(int errorResId, String title) {
        this.errorResId = errorResId;
        this.title = title;
    }
}

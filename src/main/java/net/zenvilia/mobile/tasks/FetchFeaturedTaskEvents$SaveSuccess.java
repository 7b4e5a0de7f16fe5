package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.events.SuccessEvent;

import java.util.List;

/**
 * categories holds the ids, as decimal strings, of the categories whose slideshows were saved.
 */
public class FetchFeaturedTaskEvents$SaveSuccess extends SuccessEvent {
    public final List categories;

    public FetchFeaturedTaskEvents$SaveSuccess(List categories) {
        this.categories = categories;
    }
}

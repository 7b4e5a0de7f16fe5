package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.events.FailureEvent;

import java.util.List;

/**
 * categories holds the ids, as decimal strings, of the categories that could not be fetched or
 * saved.
 */
public class FetchFeaturedTaskEvents$Failure extends FailureEvent {
    public final List categories;

    public FetchFeaturedTaskEvents$Failure(List categories) {
        this.categories = categories;
    }
}

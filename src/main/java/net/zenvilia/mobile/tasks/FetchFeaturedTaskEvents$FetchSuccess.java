package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.events.SuccessEvent;

import java.util.Map;

/**
 * featuredByCategory maps a category id, as a decimal string, to the slides shown in its row.
 * rawFeatured holds the fetched slideshows by the same keys, or null when they came from the DB.
 */
public class FetchFeaturedTaskEvents$FetchSuccess extends SuccessEvent {
    public final Map featuredByCategory;
    public final Map rawFeatured;

    public FetchFeaturedTaskEvents$FetchSuccess(Map featuredByCategory, Map rawFeatured) {
        this.featuredByCategory = featuredByCategory;
        this.rawFeatured = rawFeatured;
    }
}

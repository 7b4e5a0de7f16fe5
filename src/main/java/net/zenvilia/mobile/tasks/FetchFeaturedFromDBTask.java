/*
 * Parses the given decimal-string category ids into Category values and asks
 * SlideshareProviderHelper for their stored slides, passing the same count of 8 that the network
 * task passes to getFeatured. The result, keyed by Category, is re-keyed by the category id as a
 * decimal string. The success event carries null as rawFeatured, which marks the slides as read
 * from the database.
 */
package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

/**
 * Reads the featured slides of the given categories from the local database.
 */
public class FetchFeaturedFromDBTask extends Task {

    private final List<String> categories;
    private Map<String, List<Slide>> featuredByCategory;

    public FetchFeaturedFromDBTask(List<String> categories) {
        this.categories = categories;
    }

    @Override
    protected String getName() {
        return "FetchFeaturedFromDBTask";
    }

    @Override
    protected void runTask() {
        List<Category> categoryList = new ArrayList<>();
        for (String categoryId : categories) {
            // A non-numeric id makes parseInt throw NumberFormatException and ends runTask before
            // any query.
            categoryList.add(Category.fromId(Integer.parseInt(categoryId)));
        }
        featuredByCategory = new HashMap<>();
        // Categories without stored slides get no key, so they stay SYNCING in ExploreSyncHelper.
        for (Map.Entry<Category, List<Slide>> entry
                : SlideshareProviderHelper.getCategorySlides(categoryList, 8).entrySet()) {
            // For a category whose id is 3, the slides go under the key "3".
            featuredByCategory.put(Integer.toString(entry.getKey().id), entry.getValue());
        }
    }

    @Override
    protected SuccessEvent buildSuccessEvent() {
        return new FetchFeaturedTaskEvents$FetchSuccess(featuredByCategory, null);
    }

    @Override
    protected FailureEvent buildFailureEvent() {
        // The failure event carries the ids exactly as they were requested.
        return new FetchFeaturedTaskEvents$Failure(categories);
    }
}

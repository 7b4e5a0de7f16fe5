package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.Slideshow;

/**
 * Fetches the featured slideshows of the given categories from the API. The fetched slideshows go
 * to SaveFeaturedInDBTask through the success event; their first slides fill the Explore rows.
 */
public class FetchFeaturedFromNetworkTask extends Task {

    private final List<String> categories;
    private Map<String, List<Slideshow>> rawFeatured;
    private Map<String, List> featuredByCategory;

    public FetchFeaturedFromNetworkTask(List<String> categories) {
        this.categories = categories;
    }

    @Override
    protected String getName() {
        return "FetchFeaturedFromNetworkTask";
    }

    @Override
    protected void runTask() throws Exception {
        Integer[] categoryIds = new Integer[categories.size()];
        for (int i = 0; i < categoryIds.length; i++) {
            // The API knows categories by their remote ids; the app keys them by local id.
            categoryIds[i] = Category.fromId(Integer.parseInt(categories.get(i))).mRemoteId;
        }
        Map<String, List<Slideshow>> results = VolleyClient.getInstance().getFeatured(categoryIds, 8).getResults();
        rawFeatured = new HashMap<>();
        featuredByCategory = new HashMap<>();
        for (Map.Entry<String, List<Slideshow>> entry : results.entrySet()) {
            // A category may come back with a null list; it is kept as an empty row.
            if (entry.getValue() == null) {
                entry.setValue(new ArrayList<Slideshow>());
            }
            String localId = Integer.toString(Category.fromApiId(Integer.parseInt(entry.getKey())).mId);
            rawFeatured.put(localId, entry.getValue());
            featuredByCategory.put(localId, Util.toSlides(entry.getValue()));
        }
    }

    @Override
    protected SuccessEvent buildSuccessEvent() {
        return new FetchFeaturedTaskEvents$FetchSuccess(featuredByCategory, rawFeatured);
    }

    @Override
    protected FailureEvent buildFailureEvent() {
        return new FetchFeaturedTaskEvents$Failure(categories);
    }
}

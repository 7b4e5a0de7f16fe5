/*
 * Loads featured slideshows for one Category through the app's slideshow manager; create reads the
 * category and a result limit from a Bundle, and the loader passes both to
 * getSlideshowsForCategory.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.models.Category;

import timber.log.Timber;

/**
 * This loader gets slideshows given a {@link net.zenvilia.mobile.models.Category}.
 */
public class CategoryFeaturedSlideshowsLoader extends BaseLoader {

    private final Category category;

    private final int limit;

    public static CategoryFeaturedSlideshowsLoader create(Context context, Bundle args) {
        Category category = (Category) args.getSerializable("category");
        // A bundle without a category fails at once with RuntimeException; a null bundle would
        // already fail on the getSerializable call above.
        if(category == null) throw new RuntimeException("The bundle must contain a category");
        Timber.d("Creating Category Featured Slideshows loader with category " + category);
        // The limit defaults to 30 when the key is absent.
        int limit = args.getInt("limit", 30);
        return new CategoryFeaturedSlideshowsLoader(context, category, limit);
    }

    private CategoryFeaturedSlideshowsLoader(Context context, Category category, int limit) {
        super(context, "slideshare_android_loader_category_featured");
        this.category = category;
        this.limit = limit;
    }

    @Override
    public Object loadInBackground() {
        return loadFeaturedSlideshows();
    }

    public List loadFeaturedSlideshows() {
        return App.getInstance().getSlideshowManager().getSlideshowsForCategory(category, limit);
    }
}

/*
 * Loads the slides for every Category value through the provider helper, with a count argument of
 * 8, and returns the resulting map as the loader result.
 */
package net.zenvilia.mobile.loaders;

import java.util.Arrays;
import java.util.Map;

import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

public class AllCategoriesLoader extends BaseLoader {

    @Override
    public Object loadInBackground() {
        return loadAllCategories();
    }

    public Map loadAllCategories() {
        return SlideshareProviderHelper.getCategorySlides(Arrays.asList(Category.values()), 8);
    }

    protected AllCategoriesLoader() {
        super(null, null);
    }
}

/*
 * Reads the category IDs listed under the following-categories content URI, maps each to a
 * Category, then asks the provider helper for their slides with a count argument of 8 and returns
 * that map.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.providers.SlideshareProvider;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

public class FollowedCategoriesFeaturedSlideshowsLoader extends BaseLoader {

    @Override
    public Object loadInBackground() {
        return loadFollowedCategorySlideshows();
    }

    public Map loadFollowedCategorySlideshows() {
        // The DISTINCT category_id projection yields each category once even if rows repeat it;
        // Locale.US keeps the format call independent of the device locale.
        Cursor c = getContext().getContentResolver().query(
                SlideshareProvider.followingCategoriesUri,
                new String[]{
                        String.format(Locale.US, "DISTINCT %s", "category_id")},
                null,
                null,
                null
        );

        List<Category> followedCategories = new ArrayList<>(c.getCount());
        try {
            while(c.moveToNext()) {
                followedCategories.add(Category.fromId(c.getInt(c.getColumnIndex("category_id"))));
            }
        } finally {
            // The cursor is closed in finally so it is released even if fromId throws.
            c.close();
        }
        return SlideshareProviderHelper.getCategorySlides(followedCategories, 8);
    }

    protected FollowedCategoriesFeaturedSlideshowsLoader(Context context) {
        super(context, "slideshare_android_loader_followed_categories_featured");
    }
}

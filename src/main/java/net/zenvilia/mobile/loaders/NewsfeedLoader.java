/*
 * Loads the newsfeed in one request through SlideshareProviderHelper, with no paging state kept
 * between loads.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import java.util.List;

import net.zenvilia.mobile.providers.SlideshareProviderHelper;

/**
 * Loads newsfeed slideshows through the provider helper
 */
public class NewsfeedLoader extends BaseLoader {

    public static NewsfeedLoader newInstance(Context context) {
        return new NewsfeedLoader(context);
    }

    private NewsfeedLoader(Context context) {
        super(context, "slideshare_android_loader_newsfeed");
    }

    public List loadNewsfeed() {
        // A fixed 90 items are requested on every load, whatever the caller wants.
        int itemsPerPage = 90;
        return SlideshareProviderHelper.getNewsfeedEvents(itemsPerPage);
    }

    /**
     * Returns the plain list, not wrapped in a LoadResult, so callers cast it directly.
     */
    @Override
    public Object loadInBackground() {
        return loadNewsfeed();
    }

}

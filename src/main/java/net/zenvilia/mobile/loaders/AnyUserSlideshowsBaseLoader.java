/*
 * Template for loaders of one user's slideshows: a subclass sets userId and implements
 * fetchSlideshows, and loadSlideshows runs that fetch, converts the result with Util.toSlides and
 * returns the list.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import net.zenvilia.mobile.Util;

import timber.log.Timber;

/**
 * Fetches and returns a list of Slides given a user ID.
 */
public abstract class AnyUserSlideshowsBaseLoader extends BaseLoader {

    protected int userId;

    protected AnyUserSlideshowsBaseLoader(Context context, String perfTimerName) {
        super(context, perfTimerName);
    }

    @Override
    public Object loadInBackground() {
        return loadSlideshows();
    }

    /**
     * Fetch a list of slideshows given a user ID
     */
    protected abstract List fetchSlideshows() throws InterruptedException, IOException;

    public List loadSlideshows() {
        Timber.d("Starting fetching slideshows for user with ID: %d - %d",
                userId, hashCode());

        List slides;
        try {
            List slideshowsFromServer = fetchSlideshows();
            slides = Util.toSlides(slideshowsFromServer);
        } catch (InterruptedException | IOException e) {
            Timber.d(e, "Could not retrieve slideshows: %s", e.getMessage());
            // Interrupted or I/O failures become a null list, and because BaseLoader does not
            // treat null as a cached result, the loader fetches again on its next start.
            return null;
        }

        return slides;
    }
}

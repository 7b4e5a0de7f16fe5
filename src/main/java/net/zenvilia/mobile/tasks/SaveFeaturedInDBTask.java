/*
 * Saves a map of featured slideshows through SlideshareProviderHelper.saveFeaturedSlideshows and
 * reports the outcome as FetchFeaturedTaskEvents events. Both the success and the failure event
 * carry a list of the map's keys, so listeners learn which slideshows the save covered. The two
 * build methods only delegate to createSuccessEvent() and createFailureEvent(), which also log the
 * keys.
 */
package net.zenvilia.mobile.tasks;

import android.support.annotation.Nullable;

import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;

import java.util.ArrayList;
import java.util.Map;

import net.zenvilia.mobile.providers.SlideshareProviderHelper;

import timber.log.Timber;

/**
 * Stores the slideshows in the DB.
 */
public class SaveFeaturedInDBTask extends Task {

    private final Map slideshowsById;

    public SaveFeaturedInDBTask(Map slideshowsById) {
        this.slideshowsById = slideshowsById;
    }

    @Nullable
    protected FetchFeaturedTaskEvents$SaveSuccess createSuccessEvent() {
        Timber.d("DB save success! - %s", slideshowsById.keySet().toString());
        // The ArrayList constructor copies the keys, so the event's list stays as it is if the map
        // changes later.
        ArrayList slideshowKeysFromMap = new ArrayList<>(slideshowsById.keySet());
        return new FetchFeaturedTaskEvents$SaveSuccess(slideshowKeysFromMap);
    }

    @Nullable
    protected FetchFeaturedTaskEvents$Failure createFailureEvent() {
        Timber.e("DB save failure! - %s", slideshowsById.keySet().toString());
        ArrayList ids = new ArrayList<>(slideshowsById.keySet());
        return new FetchFeaturedTaskEvents$Failure(ids);
    }

    @Override
    protected String getName() {
        return "SaveFeaturedInDBTask";
    }

    @Override
    protected void runTask() {
        Timber.d("Saving featured slideshows into DB - %s", slideshowsById.keySet().toString());
        SlideshareProviderHelper.saveFeaturedSlideshows(slideshowsById);
    }

    @Nullable
    @Override
    protected SuccessEvent buildSuccessEvent() {
        return createSuccessEvent();
    }

    @Nullable
    @Override
    protected FailureEvent buildFailureEvent() {
        return createFailureEvent();
    }

}

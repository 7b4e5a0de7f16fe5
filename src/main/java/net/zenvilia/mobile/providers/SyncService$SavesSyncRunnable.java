/*
 * Fetches the user's saved slideshows from the backend. If saves have never synced successfully,
 * it first pushes local offline slideshows the backend lacks. It then stores any server saves not
 * yet present locally.
 */
package net.zenvilia.mobile.providers;

import net.zenvilia.mobile.exceptions.ApiException;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ResourceConflictException;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

class SyncService$SavesSyncRunnable implements SyncService$SyncRunnable {
    @Override
    public void run(Context context, Bundle bundle) throws ApiException, InterruptedException {
        VolleyClient volleyClient = VolleyClient.getInstance();
        List<Slideshow> savedSlideshows = volleyClient.getCurrentUserSaves().getSlideshows();

        long lastSavesUpdate = SharedPrefUtils.getLastSavesUpdate();
        // A value of 0 means saves have never been recorded. A value of -1 is what
        // SyncType.runSync writes after a failed first sync. Both cases trigger the one-time
        // upload of local saves.
        if (lastSavesUpdate <= 0) {
            Timber.d("Saving local saved slideshows to the backend");
            // Save local saves to backend.
            List<Slide> availableSlideshows = SlideshareProviderHelper.getSlidesAvailableOffline();
            if (availableSlideshows != null) {
                Set<Integer> savedIds = new HashSet<>();
                for (Slideshow slideshow : savedSlideshows) {
                    savedIds.add(slideshow.getId());
                }
                Set<Integer> localSlideshowIds = new HashSet<>();
                for (Slide slide : availableSlideshows) {
                    localSlideshowIds.add(slide.getSlideshowId());
                }
                // Keep only local saves the backend doesn't know about yet
                localSlideshowIds.removeAll(savedIds);
                for (Integer id : localSlideshowIds) {
                    try {
                        Timber.d("Posting save of slideshow with ID %s", id);
                        volleyClient.saveSlideshow(id);
                    } catch (ResourceConflictException e) {
                        Timber.e("Conflict syncing save for %s, skipping", id);
                    }
                }
            }
        }
        // The list was fetched before the posts above, so slideshows saved just now are not in it.
        // Only rows that are missing locally get inserted.
        SyncService.insertUploads(savedSlideshows);
    }
}

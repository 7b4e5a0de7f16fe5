/*
 * Processes one like request at a time on the IntentService worker thread, updating the slideshow
 * optimistically before the backend confirms it. The slideshow from the intent is replaced by the
 * slideshow manager's returned instance, marked liked with a one higher count, and a LikeStarted
 * event is posted. The backend call then decides the outcome: a conflict is treated as already
 * liked, while any other API error or interruption rolls the in-memory changes back and reports
 * failure. After a successful call the like is written through the content provider, and a
 * LikeFinished event carries the result and the like time in seconds.
 */
package net.zenvilia.mobile.services;

import android.app.IntentService;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.events.likes.LikeFinished;
import net.zenvilia.mobile.events.likes.LikeStarted;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.exceptions.ResourceConflictException;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.providers.SlideshareProvider;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

public class SlideshowLikeService extends IntentService {

    /**
     * Created when the system constructs the service on the main thread, so it is bound to the
     * main looper; onHandleIntent runs on a worker thread, so toasts must be posted through this
     * handler.
     */
    private final Handler handler = new Handler();

    public SlideshowLikeService() {
        // Names the worker thread that runs onHandleIntent.
        super("SlideshowLikeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int localSlideshowId;
        // Without a slideshow extra the request is dropped before any state change or event, so
        // listeners get neither a start nor a finish event.
        Slideshow slideshow = (Slideshow) intent.getSerializableExtra("slideshow");
        if (slideshow == null) {
            Timber.d("Service called without slideshow");
            return;
        }

        // Every change below is made on the object returned by cacheSlideshow, not on the object
        // taken from the intent.
        slideshow = App.getInstance().getSlideshowManager().cacheSlideshow(slideshow);
        // Times are whole seconds since the epoch: 1700000000123 ms divided by 1000L gives
        // 1700000000.
        slideshow.setLiked(true, System.currentTimeMillis() / 1000L);
        slideshow.setUpdatedAt(System.currentTimeMillis() / 1000L);
        slideshow.setLikeCount(slideshow.getLikeCount() + 1);
        // Posted before the network call so listeners can show the liked state at once.
        EventBus.getDefault().post(new LikeStarted(slideshow.getId()));

        try {
            VolleyClient.getInstance().likeSlideshow(slideshow.getId(), SharedPrefUtils.getCurrentUserId());
        } catch (ResourceConflictException e) {
            // The slideshow was already liked on the backend, no error message is needed
            Timber.e("The slideshow is already liked on the backend");
        } catch (ApiException | InterruptedException e) {
            // We need to reset the liked state in the slideshow
            slideshow.setLikeCount(slideshow.getLikeCount() - 1);
            // Together with the decrement above, this undoes the three changes made before the
            // call; -1L marks that there is no like time.
            slideshow.setLiked(false, -1L);
            // notify the UI that the service is done
            notifyLikeError(slideshow.getId(), e instanceof NoNetworkErrorException);
            // Returning here skips both the database write and the success event.
            return;
        }

        // The finally block checks for null because acquireContentProviderClient returns null when
        // no provider matches the URI.
        ContentProviderClient providerClient = App.getContext().getContentResolver()
                .acquireContentProviderClient(SlideshareProvider.slideshowsUri);
        try {
            // A return value of -1 means no local row exists for this backend id.
            localSlideshowId = SlideshareProviderHelper.findSlideshowId(slideshow.getId(), providerClient);
            if (localSlideshowId != -1) {
                // The favorite is already stored, just modify the time when the slideshow was favorited
                SlideshareProviderHelper.setLiked(slideshow, slideshow.getFavoriteAt());
            } else {
                // The slideshow is not stored yet, insert it
                long insertedRowId = SlideshareProviderHelper.saveSlideshow(slideshow, providerClient);
                // -1 means the insert failed, so the error is reported even though the backend
                // call succeeded; the finally block still releases the client.
                if (insertedRowId == -1) {
                    Timber.d("Could not insert the slideshow in the database");
                    notifyLikeError(slideshow.getId(), false);
                    return;
                }
            }
        } finally {
            if (providerClient != null) {
                providerClient.release();
            }
        }

        // Reached both after a normal backend response and after a conflict, with the time set by
        // setLiked earlier.
        notifyLikeSuccess(slideshow.getId(), slideshow.getFavoriteAt());
    }

    /**
     * Posts a failed LikeFinished event with -1L as its time, then shows a toast on the handler's
     * thread, choosing the no-network message or the generic like error.
     */
    private void notifyLikeError(final int slideshowId, final boolean noNetwork) {
        Timber.d("Sending like error for slideshow %d", slideshowId);
        EventBus.getDefault().post(new LikeFinished(slideshowId, false, -1L));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noNetwork) {
                    Util.showNoNetworkToast();
                } else {
                    Util.showToast(R.string.slideshow_like_error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void notifyLikeSuccess(int slideshowId, long favoriteAt) {
        Timber.d("Sending like success for slideshow %d", slideshowId);
        EventBus.getDefault().post(new LikeFinished(slideshowId, true, favoriteAt));
    }
}

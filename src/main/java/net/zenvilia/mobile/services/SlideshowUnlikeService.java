/*
 * Processes one unlike request on the worker thread, the reverse of the like flow. It clears the
 * liked flag and lowers the count first, then posts UnlikeStarted and calls the backend. A normal
 * response or a not-found response both count as success and post UnlikeFinished; other API errors
 * or interruption restore the earlier count and like time and post a failure. Only on success is
 * the like cleared in the local provider.
 */
package net.zenvilia.mobile.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.events.likes.UnlikeFinished;
import net.zenvilia.mobile.events.likes.UnlikeStarted;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.exceptions.NotFoundException;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

import timber.log.Timber;

public class SlideshowUnlikeService extends IntentService {

    private final Handler handler = new Handler();

    public SlideshowUnlikeService() {
        super("SlideshowUnlikeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Slideshow slideshow = (Slideshow) intent.getSerializableExtra("slideshow");
        if (slideshow == null) {
            Timber.d("Service called without slideshow");
            return;
        }

        slideshow = App.getInstance().getSlideshowManager().cacheSlideshow(slideshow);
        // Saved before the flag is cleared so a failed call can restore the original like time.
        long favoriteAt = slideshow.getFavoriteAt();
        slideshow.setLiked(false, 0L);
        slideshow.setLikeCount(slideshow.getLikeCount() - 1);
        EventBus.getDefault().post(new UnlikeStarted(slideshow.getId()));

        try {
            // The success event is sent before the local like is cleared, so listeners may run
            // before the provider is updated.
            VolleyClient.getInstance().unlikeSlideshow(slideshow.getId());
            // Sent when the backend call returns normally.
            notifyUnlikeSuccess(slideshow.getId());
        } catch (NotFoundException ignored) {
            // The slideshow wasn't liked on the backend, no error message is needed
            Timber.e("The favorite does not exist on the backend");
            // A missing favorite on the backend is already the wanted end state, so it is reported
            // as success.
            notifyUnlikeSuccess(slideshow.getId());
        } catch (ApiException | InterruptedException e) {
            // We need to reset the liked state in the slideshow
            slideshow.setLikeCount(slideshow.getLikeCount() + 1);
            slideshow.setLiked(true, favoriteAt);
            // notify the UI that the service is done
            notifyUnlikeError(slideshow.getId(), e instanceof NoNetworkErrorException);
            // Returning skips the local clear, so the stored like stays as it was.
            return;
        }

        // Reached on both success paths, normal response and not found.
        SlideshareProviderHelper.clearLiked(slideshow);
    }

    /**
     * Posts a failed UnlikeFinished event, then shows the no-network toast or the generic unlike
     * error on the handler's thread.
     */
    private void notifyUnlikeError(final int slideshowId, final boolean noNetwork) {
        Timber.d("Sending unlike error for slideshow %d ", slideshowId);
        EventBus.getDefault().post(new UnlikeFinished(slideshowId, false));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noNetwork) {
                    Util.showNoNetworkToast();
                } else {
                    Util.showToast(R.string.slideshow_unlike_error, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void notifyUnlikeSuccess(int slideshowId) {
        Timber.d("Sending unlike success for slideshow %d", slideshowId);
        EventBus.getDefault().post(new UnlikeFinished(slideshowId, true));
    }
}

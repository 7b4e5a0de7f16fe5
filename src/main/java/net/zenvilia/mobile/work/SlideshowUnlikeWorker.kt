/*
 * Unlikes a slideshow in the background, mirroring the like worker. enqueue parks the Slideshow in
 * an in-memory map and schedules an expedited one-time request carrying only its id. doWork
 * consumes the object, marks it unliked, calls the backend and then deletes the local like record.
 * The previous like time is kept so that a failed request can restore it. Failures go through
 * onUnlikeError, which reverses the count and the like flag and then either requests a data sync
 * or shows a toast.
 */
package net.zenvilia.mobile.work

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkerParameters
import java.util.concurrent.ConcurrentHashMap
import logging.Logger
import net.zenvilia.mobile.App
import net.zenvilia.mobile.R
import net.zenvilia.mobile.models.Slideshow
import s8.UnlikeResultEvent
import s8.UnlikeStartEvent
import exceptions.ApiException
import exceptions.AuthorizationException
import exceptions.FavoriteNotFoundException
import api.ApiClient
import storage.LocalDatabase

class SlideshowUnlikeWorker(appContext: Context, workerParams: WorkerParameters) :
    BaseEventWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // Each id is consumed once. A missing or already-taken entry fails the work without
        // posting any event.
        val slideshow = pendingSlideshows.remove(inputData.getInt("slideshow", -1))
            ?: run {
                Logger.warn("Service called without slideshow")
                return Result.failure()
            }
        val repo = App.getInstance().getRepository();
        var updatedSlideshow = repo.syncSlideshow(slideshow)
        // Saved before setLiked overwrites it, so the error paths can put the original time back.
        val previousLikeTime = updatedSlideshow.likeTime
        updatedSlideshow.setLiked(false, 0)
        // A count of 5 drops to 4 here, and onUnlikeError raises it back to 5 on failure.
        updatedSlideshow.likeCount--
        postEvent(UnlikeStartEvent(updatedSlideshow.id))

        try {
            ApiClient.instance().unlikeSlideshow(updatedSlideshow.id);
            // The success event is posted as soon as the backend call returns, before the local
            // delete below.
            onUnlikeSuccess(updatedSlideshow.id);
        } catch (e: FavoriteNotFoundException) {
            // A favorite the backend does not have still leads to the local delete and a success
            // result, but no result event is posted on this path.
            Logger.error("The favorite does not exist on the backend")
        } catch (e: ApiException) {
            // Restores the earlier like time before onUnlikeError re-likes the object using its
            // likeTime.
            updatedSlideshow.setLiked(false, previousLikeTime)
            onUnlikeError(updatedSlideshow.id, e is AuthorizationException, updatedSlideshow)
            return Result.failure()
        } catch (e: InterruptedException) {
            updatedSlideshow.setLiked(false, previousLikeTime)
            onUnlikeError(updatedSlideshow.id, false, updatedSlideshow)
            return Result.failure()
        }

        // Reached both after a successful backend call and when the backend had no favorite.
        LocalDatabase.deleteSlideshowLike(updatedSlideshow);

        return Result.success()
    }

    private fun onUnlikeError(
        slideshowId: Int,
        isRemote: Boolean,
        localSlideshow: Slideshow? = null
    ): Slideshow? {
        localSlideshow?.apply {
            likeCount++
            setLiked(true, likeTime)
        }
        Logger.info("Sending unlike error for slideshow %d ", slideshowId)

        postEvent(UnlikeResultEvent(slideshowId, false))
        if (isRemote) {
            postDataSync()
        } else {
            toastOnMainThread(applicationContext.getString(R.string.unlike_error_message))
        }

        return localSlideshow
    }

    private fun onUnlikeSuccess(slideshowId: Int) {
        Logger.info("Sending unlike success for slideshow %d", slideshowId)
        postEvent(UnlikeResultEvent(slideshowId, true))
    }

    companion object {
        /**
         * This map is separate from the like worker's, so a like and an unlike queued for the same
         * id do not overwrite each other.
         */
        private val pendingSlideshows = ConcurrentHashMap<Int, Slideshow>()

        @JvmStatic
        fun enqueue(slideshow: Slideshow) {
            pendingSlideshows.put(slideshow.id, slideshow)
            val inputData: Data = Data.Builder()
                .putInt("slideshow", slideshow.id)
                .build()
            // If the expedited quota is used up, WorkManager runs the request as regular work
            // instead of rejecting it.
            val worker = OneTimeWorkRequestBuilder<SlideshowUnlikeWorker>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(inputData)
                .build()
            enqueueOneTimeWork("SlideshowUnlike", worker)
        }
    }
}

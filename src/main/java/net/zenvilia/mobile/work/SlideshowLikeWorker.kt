/*
 * Likes a slideshow in the background. enqueue parks the Slideshow object in an in-memory map and
 * schedules a one-time request that carries only its id. doWork takes the object back out, applies
 * the like to it before calling the backend, then records the like time in the local database.
 * Start and result events are posted around the attempt. Each failure after the slideshow is found
 * goes through onLikeError, which posts a failed result and then either requests a data sync for
 * authorization errors or shows a toast.
 */
package net.zenvilia.mobile.work

import android.content.Context
import android.os.Build
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import logging.Logger
import net.zenvilia.mobile.App
import net.zenvilia.mobile.R
import net.zenvilia.mobile.models.Slideshow
import net.zenvilia.mobile.providers.SlideshareProvider
import s8.LikeResultEvent
import s8.LikeStartEvent
import exceptions.AlreadyLikedException
import exceptions.ApiException
import exceptions.AuthorizationException
import api.ApiClient
import storage.LocalDatabase
import java.util.concurrent.ConcurrentHashMap

class SlideshowLikeWorker(appContext: Context, workerParams: WorkerParameters) :
    BaseEventWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // Removal consumes each queued object once. If the same id was enqueued twice before this
        // ran, the later object replaced the earlier one, and the second run finds nothing and
        // fails. The map lives only in this process's memory, so work that runs after a process
        // restart also ends here.
        val slideshow = pendingSlideshows.remove(inputData.getInt("slideshow", -1))
            ?: run {
                Logger.warn("Service called without slideshow")
                return Result.failure()
            }
        val repo = App.getInstance().getRepository();
        var updatedSlideshow = repo.syncSlideshow(slideshow)
        // The update is optimistic and happens before the network call, with times in Unix
        // seconds. A likeCount of 4 becomes 5 here, and onLikeError takes it back to 4 if the
        // request fails.
        updatedSlideshow.setLiked(true, System.currentTimeMillis() / 1000)
        updatedSlideshow.lastUpdated = System.currentTimeMillis() / 1000
        updatedSlideshow.likeCount++
        postEvent(LikeStartEvent(updatedSlideshow.id))

        try {
            ApiClient.instance().likeSlideshow(updatedSlideshow.id)
        } catch (e: AlreadyLikedException) {
            // A backend that already has the like is not treated as an error. Execution falls
            // through to the local write and the success event.
            Logger.error("The slideshow is already liked on the backend")
        } catch (e: ApiException) {
            // Only an AuthorizationException counts as remote, which makes onLikeError request a
            // data sync instead of showing a toast.
            onLikeError(updatedSlideshow.id, e is AuthorizationException, updatedSlideshow)
            return Result.failure()
        } catch (e: InterruptedException) {
            onLikeError(updatedSlideshow.id, false, updatedSlideshow)
            return Result.failure()
        }

        // The client may be null. It is released in the finally block whichever branch below
        // returns.
        val contentProviderClient =
            App.appContext().contentResolver.acquireContentProviderClient(SlideshareProvider.slideshareUri)
        try {
            val localId =
                LocalDatabase.findSlideshowRowId(updatedSlideshow.id, contentProviderClient)
            // findSlideshowRowId signals a missing row with -1. An existing row only gets its like
            // time updated; otherwise the whole slideshow is inserted.
            if (localId != -1) {
                updatedSlideshow.localId = localId
                LocalDatabase.setSlideshowLikeTime(updatedSlideshow, updatedSlideshow.likeTime)
            } else {
                val insertedSlideshow = LocalDatabase.insertSlideshow(updatedSlideshow, contentProviderClient)
                if (insertedSlideshow == -1) {
                    Logger.warn("Could not insert the slideshow in the database")
                    // No slideshow is passed here, so the like flag and count set earlier on the
                    // object are left as they are.
                    onLikeError(updatedSlideshow.id, false)
                    return Result.failure()
                }
            }
        } finally {
            // close() is only available from API 24 on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentProviderClient?.close()
            } else {
                @Suppress("DEPRECATION")
                contentProviderClient?.release()
            }
        }

        onLikeSuccess(updatedSlideshow.id)

        return Result.success()
    }

    private fun onLikeError(
        slideshowId: Int,
        isRemote: Boolean,
        localSlideshow: Slideshow? = null
    ): Slideshow? {
        Logger.info("Sending like error for slideshow %d", slideshowId)
        // Reverses the optimistic update from doWork, pairing the unliked state with a like time
        // of -1.
        localSlideshow?.apply {
            likeCount--
            setLiked(false, -1)
        }

        postEvent(LikeResultEvent(slideshowId, false))

        if (isRemote) {
            postDataSync()
        } else {
            toastOnMainThread(applicationContext.getString(R.string.like_error_message))
        }

        return localSlideshow
    }

    private fun onLikeSuccess(slideshowId: Int) {
        Logger.info("Sending like success for slideshow %d", slideshowId)
        postEvent(LikeResultEvent(slideshowId, true))
    }

    companion object {
        /**
         * Passes Slideshow objects to workers without putting them into WorkManager Data, which
         * holds only the id. A concurrent map is used because enqueue and doWork run on different
         * threads.
         */
        private val pendingSlideshows: MutableMap<Int, Slideshow> = ConcurrentHashMap()

        @JvmStatic
        fun enqueue(slideshow: Slideshow) {
            // Stored before the request is enqueued so the entry is there when doWork starts.
            pendingSlideshows.put(slideshow.id, slideshow)
            val inputData: Data = Data.Builder()
                .putInt("slideshow", slideshow.id)
                .build()
            val worker = OneTimeWorkRequestBuilder<SlideshowLikeWorker>()
                .setInputData(inputData)
                .build()
            enqueueOneTimeWork("SlideshowLikeWork", worker)
        }
    }
}

/*
 * Downloads every slide image of a slideshow to disk as expedited background work, then optionally
 * records the save on the backend and inserts the slideshow through the local content provider. A
 * Slideshow object cannot travel in WorkManager input data, so enqueue puts it in the companion's
 * in-memory map and passes only its id, and doWork removes it from the map by that id. Start,
 * progress and result events go out over EventBus as the work runs. Download or backend-save
 * failures call cleanUp before the error event.
 */
package net.zenvilia.mobile.work

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentProviderClient
import android.content.Context
import android.os.Build
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkerParameters
import logging.Logger
import utils.UrlUtils
import com.android.volley.Request
import net.zenvilia.mobile.App
import net.zenvilia.mobile.R
import net.zenvilia.mobile.models.Slideshow
import net.zenvilia.mobile.providers.SlideshareProvider
import downloadevents.SlideshowDownloadProgress
import downloadevents.SlideshowDownloadResult
import downloadevents.SlideshowDownloadStarted
import exceptions.AlreadyExistsException
import exceptions.ApiException
import exceptions.NetworkException
import api.Api
import storage.LocalStore
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger

class SlideshowDownloadWorker(appContext: Context, workerParams: WorkerParameters) :
    BaseEventWorker(appContext, workerParams) {
    /**
     * Shared by both backend-save failure clauses in doWork: it cleans the slideshow up before
     * reporting the error, and asks for a sync only for a NetworkException.
     */
    private fun handleApiSaveFailure(slideshow: Slideshow, e: Exception) {
        Logger.error(e, "Couldn't post save to API")
        cleanUpSlideshow(slideshow)
        sendDownloadError(slideshow.id, e is NetworkException)
    }

    private fun cleanUpSlideshow(slideshow: Slideshow) {
        slideshow.cleanUp()
    }

    /**
     * A NetworkException is rethrown as is. Any other slide failure throws a RuntimeException with
     * no cause, so the caller's NetworkException check is false for these.
     */
    private fun downloadSlides(slideshow: Slideshow) {
        val totalSlides = slideshow.slideCount()
        // completed counts down from the total as slides finish, so the total minus completed is
        // the number of slides done so far.
        val completed = AtomicInteger(totalSlides)
        var lastPercentage = 0
        for (index in 0 until totalSlides) {
            // Progress is computed before each slide from the slides already done. With 4 slides
            // the loop reports 25, 50 and 75 at indexes 1 to 3, while index 0 gives 0, which is
            // not above lastPercentage. The loop itself never reports 100; the result event marks
            // completion. With zero slides the body never runs, so there is no division by zero.
            val percentage = ((totalSlides - completed.get()) / totalSlides.toDouble() * 100).toInt()
            if (percentage > lastPercentage) {
                sendProgress(slideshow, percentage)
                lastPercentage = percentage
            }
            val slide = slideshow.getSlide(index)

            Logger.debug("Saving %s", slide)

            // Slides already on disk are skipped but still counted as done, so a rerun only
            // fetches the missing images.
            if (!slide.existsOnDisk()) {
                Logger.debug("%s does not exist on disk, downloading", slide)
                // The requested image width comes from an integer resource for full-screen slides.
                val url = slide.imageUrl(
                    applicationContext.resources.getInteger(
                        R.integer.slide_width_full_screen
                    )
                )
                val bytes: ByteArray
                try {
                    bytes = Api.getInstance().downloadBytes(url, Request.Priority.LOW)
                } catch (e: InterruptedException) {
                    Logger.errorWithFormat(e, "Error while downloading slide %s", slide)
                    throw RuntimeException()
                } catch (e: NetworkException) {
                    Logger.errorWithFormat(e, "Error while downloading slide %s", slide)
                    throw e
                } catch (e: ApiException) {
                    Logger.errorWithFormat(e, "Error while downloading slide %s", slide)
                    throw RuntimeException()
                }

                // A false return from writeBytes aborts the whole slideshow with a
                // RuntimeException, which doWork's catch handles like any other download failure.
                if (!UrlUtils.writeBytes(bytes, slide.localPath)) {
                    throw RuntimeException()
                }
            }
            completed.decrementAndGet()
        }
    }

    private fun sendDownloadError(slideshowId: Int, shouldSync: Boolean) {
        Logger.debug("Sending error for slideshow %d", slideshowId)
        postEvent(SlideshowDownloadResult(slideshowId, false))
        if (shouldSync) postDataSync()
    }

    private fun sendProgress(slideshow: Slideshow, percentage: Int) {
        Logger.debug(
            "Sending progress update for slideshow %s: %d",
            slideshow,
            percentage
        )
        postEvent(SlideshowDownloadProgress(slideshow.id, percentage))
    }

    private fun sendDownloadSuccess(slideshowId: Int, toast: Boolean) {
        Logger.debug("Sending success for slideshow %d", slideshowId)
        postEvent(SlideshowDownloadResult(slideshowId, true))

        if (toast) {
            val downloadSlideshow = applicationContext.getString(R.string.download_confirmation_dialog)
            toastOnMainThread(downloadSlideshow)
        }
    }

    override suspend fun doWork(): Result {

        val postApi = inputData.getBoolean(POST_API_KEY, false)
        val toast = inputData.getBoolean(TOAST_KEY, false)
        val slideshowId = inputData.getInt(SLIDESHOW, -1)

        // Removing rather than reading consumes the entry once. The map lives only in memory, so
        // after the process is recreated the lookup returns null and the branch below reports an
        // error.
        val slideshow = slideshows.remove(slideshowId)

        // Notification channels exist only from Android O on. The worker is promoted to the
        // foreground before the null check, so this also happens for a slideshow that is already
        // gone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = applicationContext.getString(R.string.downloading)
            val description = applicationContext.getString(R.string.download_confirmation_dialog)

            val mChannel = NotificationChannel(
                "Downloading", name, NotificationManager.IMPORTANCE_DEFAULT
            )
            mChannel.description = description
            val mNotificationManager = applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.createNotificationChannel(mChannel)

            // Create notification for foreground service
            val notification = Notification.Builder(
                applicationContext, "Downloading"
            )
                .setContentTitle(applicationContext.getString(R.string.downloading))
                .setSmallIcon(R.drawable.ss_icon).build()
            val info = ForegroundInfo(41, notification)
            setForegroundAsync(info)
        }



        // Reported as an error but returned as success, so WorkManager does not retry a request
        // whose slideshow is gone.
        if (slideshow == null) {
            Logger.info("Received SlideshowDownload intent when slideshow already removed")
            sendDownloadError(slideshowId, false)
            return Result.success()
        }

        postEvent(SlideshowDownloadStarted(slideshowId))
        Logger.debug("Received SlideshowDownload with slideshow id %d", slideshowId)
        try {
            downloadSlides(slideshow)
        } catch (e: Exception) {
            Logger.errorWithFormat(e, "Error while downloading slideshow: %s", e.message)

            cleanUpSlideshow(slideshow)
            sendDownloadError(slideshowId, e is NetworkException)

            // Download failures end as failed work; the error event asks for a sync only when
            // downloadSlides rethrew a NetworkException.
            return Result.failure()
        }

        if (postApi) {
            try {
                Api.getInstance().saveSlideshow(slideshowId)
            } catch (e: AlreadyExistsException) {
                Logger.warn("The slideshow is already saved on the backend")
            } catch (e: ApiException) {
                handleApiSaveFailure(slideshow, e)
                return Result.failure()
            } catch (e: InterruptedException) {
                handleApiSaveFailure(slideshow, e)
                return Result.failure()
            }
        }

        slideshow.setSaved(true)

        val contentProviderClient: ContentProviderClient? =
            App.getContext().contentResolver.acquireContentProviderClient(SlideshareProvider.CONTENT_URI)

        try {
            val recordId = LocalStore.findRecord(slideshowId, contentProviderClient)

            Logger.debug("Record id for slideshow is %d", recordId)
            // A record id of -1 leads to an insert. An insert that also returns -1 is reported as
            // an error without cleanUp, and the work is returned as success.
            if (recordId == -1 && LocalStore.insertSlideshow(slideshow, contentProviderClient) == -1) {
                Logger.info("Could not insert the slideshow in the database")
                sendDownloadError(slideshowId, false)
                return Result.success()
            }
        } finally {
            // ContentProviderClient.close exists from Android N on, and older levels use release;
            // the finally block also runs on the early return above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentProviderClient?.close()
            } else {
                contentProviderClient?.release()
            }
        }

        sendDownloadSuccess(slideshowId, toast)
        return Result.success()
    }

    companion object {
        private fun enqueueDownload(slideshow: Slideshow, postApi: Boolean, toast: Boolean) {
            val slideshows = slideshows
            // The slideshow is stored before the request is enqueued, so it is already in the map
            // when doWork runs. If a request under the same name is still pending, KEEP drops the
            // new request, but this entry is still replaced while the pending work keeps its
            // original flags.
            slideshows[slideshow.id] = slideshow
            val data = Data.Builder()
                .putBoolean(POST_API_KEY, postApi)
                .putBoolean(TOAST_KEY, toast)
                .putInt(SLIDESHOW, slideshow.id)
                .build()

            val downloadRequest = OneTimeWorkRequestBuilder<SlideshowDownloadWorker>()
                .setInputData(data)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST).build()
            // The name includes the slideshow, so under KEEP only a repeated download of the same
            // slideshow is dropped while one is unfinished.
            enqueueOneTime("${WORK_NAME}_${slideshow.id}", downloadRequest)
        }

        @JvmStatic
        fun enqueue(slideshow: Slideshow, postApi: Boolean, toast: Boolean) {
            enqueueDownload(slideshow, postApi, toast)
        }


        private const val WORK_NAME = "SlideshowDownload"
        private const val POST_API_KEY = "post_to_api"
        private const val TOAST_KEY = "show_toast"
        private const val SLIDESHOW = "slideshow"

        // Slideshows handed to the worker, keyed by slideshow id
        private val slideshows: MutableMap<Int, Slideshow> = Collections.synchronizedMap(LinkedHashMap())
    }
}

/*
 * Delivers the sunset message to event listeners. It fetches the message from the backend only
 * when the stored one has no text, and saves it only when it is enabled.
 */
package net.zenvilia.mobile.work

import android.content.Context
import android.text.TextUtils
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import logging.Logger
import p9.AppState
import exceptions.ApiException
import api.ApiClient

public class SunsetMessageWorker(appContext: Context, workerParams: WorkerParameters) :
    BaseEventWorker(appContext, workerParams) {


    override suspend fun doWork(): Result {
        try {
            var message = AppState.getSunsetMessage()
            // A stored message that has text is posted as it is, without checking isEnabled.
            if (TextUtils.isEmpty(message.message)) {
                Logger.debug("Fetching sunset message")
                message = ApiClient.instance().fetchSunsetMessage()
                // A disabled message is neither saved nor posted, so the next run fetches it
                // again.
                if (message.isEnabled) {
                    AppState.saveSunsetMessage(message)
                    postEvent(message)
                }
                Logger.debug("The response is " + message)
            } else {
                postEvent(message)
            }
        } catch (exception: ApiException) {
            Logger.debug("There was an api error ", exception)
        } catch (e: InterruptedException) {
            Logger.debug("There was an interruption ", e)
        }

        // Returns success even after an API error or an interruption, so WorkManager does not
        // retry this work.
        return Result.success();
    }

    companion object {
        @JvmStatic
        fun enqueue() {
            val worker = OneTimeWorkRequestBuilder<SunsetMessageWorker>().build();
            enqueueOneTimeWork("SunsetMessage", worker)
        }
    }
}

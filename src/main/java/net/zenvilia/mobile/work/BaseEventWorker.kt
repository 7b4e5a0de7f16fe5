/*
 * Gives workers a shared base for posting EventBus events, running a data sync or a toast on the
 * main thread, and enqueueing or cancelling unique work. Subclasses call the protected helpers
 * from doWork, while the companion's static helpers all go through WorkManager bound to the
 * application context.
 */
package net.zenvilia.mobile.work

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import org.greenrobot.eventbus.EventBus
import utils.UrlUtils
import net.zenvilia.mobile.App
import notifications.Notifications

abstract class BaseEventWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    protected fun <T> postEvent(event: T) {
        EventBus.getDefault().post(event)
    }

    protected fun postDataSync() {
        // A fresh Handler on the main looper queues syncData, so the sync runs on the UI thread
        // rather than on the worker's coroutine thread.
        Handler(Looper.getMainLooper()).post {
            syncData()
        }
    }

    protected fun toastOnMainThread(message: String){
        Handler(Looper.getMainLooper()).post{
            showToast(message)
        }
    }

    /**
     * WorkManager calls this when it needs to show the work as foreground; the notification is
     * built by Notifications from the worker's context.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return Notifications.createDataSyncNotification(appContext)

    }

    private fun syncData() {
        UrlUtils.sync()
    }


    companion object {
        private fun showToast(message: String) {
            Toast.makeText(
                App.getContext(),
                message,
                Toast.LENGTH_LONG
            ).show()
        }

        @JvmStatic
        protected fun cancel(uniqueName: String) {
            WorkManager.getInstance(App.getContext()).cancelUniqueWork(uniqueName)
        }

        @JvmStatic
        protected fun enqueueOneTime(uniqueName: String, request: OneTimeWorkRequest) {
            WorkManager.getInstance(App.getContext()).enqueueUniqueWork(
                uniqueName,
                ExistingWorkPolicy.KEEP,
                request
            )
        }

        @JvmStatic
        protected fun enqueuePeriodic(uniqueName: String, request: PeriodicWorkRequest) {
            WorkManager.getInstance(App.getContext()).enqueueUniquePeriodicWork(
                uniqueName,
                ExistingPeriodicWorkPolicy.KEEP,
                request
            )
        }
    }
}

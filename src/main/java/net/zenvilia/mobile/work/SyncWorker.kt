/*
 * Runs one named sync type per work request and schedules those requests. The companion builds
 * input Data from the type name and a notification flag. It enqueues that either as expedited
 * one-time work or as periodic work counted in days, both restricted to a connected network and
 * named after the type. doWork matches the name against the SyncType values and runs that type's
 * sync.
 */
package net.zenvilia.mobile.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkerParameters
import logging.Logger
import net.zenvilia.mobile.providers.SyncTasks.SyncType
import o8.SyncEvent
import java.util.concurrent.TimeUnit

public class SyncWorker(appContext: Context, workerParams: WorkerParameters) :
    BaseEventWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        Logger.info("SyncWorker started")
        // A null or unknown name matches no SyncType, so nothing syncs but every event is still
        // posted.
        val syncTypeName = inputData.getString("SYNC_TYPE_NAME")
        val triggerNotification = inputData.getBoolean("TRIGGER_NOTIFICATION", false)
        try {
            for (syncType in SyncType.values()) {
                if (syncType.name == syncTypeName) {
                    syncType.sync(applicationContext, triggerNotification)
                }
                // Posted for every SyncType on each run, not only the matched one. If the sync
                // throws, the events for the types that come after it are skipped.
                postEvent(SyncEvent(syncType))
            }
        } catch (e: Exception) {
            // Any exception, including one from postEvent, fails the work.
            Logger.critical("SyncWorker could not complete task " + syncTypeName)
            return Result.failure()
        }
        return Result.success()
    }

    companion object {

        private fun buildInputData(syncTypeName: String, triggerNotification: Boolean): Data {
            return Data.Builder()
                .putString("SYNC_TYPE_NAME", syncTypeName)
                .putBoolean("TRIGGER_NOTIFICATION", triggerNotification)
                .build()
        }

        @JvmStatic
        fun enqueueAll() {
            for (syncType in SyncType.values()) {
                enqueueNamed(syncType.name)
            }
        }

        fun enqueueNamed(syncTypeName: String) {
            // Cancels existing work under this name first. The replacement request never triggers
            // notifications.
            cancelUniqueWork(syncTypeName)
            enqueueOneTime(syncTypeName, false)
        }

        @JvmStatic
        fun enqueuePeriodic(
            syncTypeName: String,
            interval: Long,
            triggerNotification: Boolean
        ) {
            val inputData = buildInputData(syncTypeName, triggerNotification)
            // The interval is in days, so 2 schedules a run about every two days, each run waiting
            // for a connected network.
            val request = PeriodicWorkRequestBuilder<SyncWorker>(
                interval, TimeUnit.DAYS
            ).setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            ).setInputData(inputData).build()
            enqueuePeriodicWork(syncTypeName, request)
        }

        @JvmStatic
        fun enqueueOneTime(syncTypeName: String, triggerNotification: Boolean) {
            val inputData = buildInputData(syncTypeName, triggerNotification)
            // Falls back to regular work if the expedited quota is used up; the network constraint
            // still applies.
            val request = OneTimeWorkRequestBuilder<SyncWorker>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                ).setInputData(inputData).build()
            enqueueOneTimeWork(syncTypeName, request)
        }
    }
}

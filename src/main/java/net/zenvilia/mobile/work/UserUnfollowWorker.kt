/*
 * Unfollows a user in the background with the same handoff as the follow worker: a User parked by
 * id in an in-memory map and an expedited one-time request. Start and result events are posted
 * around the backend call. On success the local followed-user row is deleted and app state is
 * notified. Any failure posts a failed result and requests a data sync only for authorization
 * errors.
 */
package net.zenvilia.mobile.work

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkerParameters
import logging.Logger
import net.zenvilia.mobile.models.User
import p9.AppState
import t8.UnfollowResultEvent
import t8.UnfollowStartEvent
import exceptions.AuthorizationException
import api.ApiClient
import storage.LocalDatabase

class UserUnfollowWorker(appContext: Context, workerParams: WorkerParameters) :
    BaseEventWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val user = pendingUsers.remove(inputData.getInt("INTENT_PARAM_USER", -1))
        if (user == null) {
            Logger.warn("UserUnfollowWorker started without user")
            return Result.failure()
        }

        postEvent(UnfollowStartEvent(user.id))
        Logger.info("Unfollowing user with ID %d", user.id)

        try {
            ApiClient.instance().unfollowUser(user.id)
            LocalDatabase.deleteFollowedUser(user.id)

            AppState.onUserUnfollowed()
            onUnfollowSuccess(user.id)
        } catch (e: Exception) {
            onUnfollowError(user.id, e is AuthorizationException)
        }

        // Returns success whatever the outcome, so WorkManager does not retry.
        return Result.success()
    }

    private fun onUnfollowError(userId: Int, isRemote: Boolean) {
        Logger.info("Sending unfollow error for user " + userId)
        postEvent(UnfollowResultEvent(userId, false))

        if (isRemote) {
            postDataSync()
        }
    }

    private fun onUnfollowSuccess(userId: Int) {
        Logger.info("Sending unfollow success for user $userId")
        postEvent(UnfollowResultEvent(userId, true))
    }

    companion object {
        /**
         * Separate from the follow worker's map, so a follow and an unfollow queued for the same
         * id do not replace each other.
         */
        private val pendingUsers: MutableMap<Int, User> = ConcurrentHashMap()

        @JvmStatic
        fun enqueue(user: User) {
            pendingUsers.put(user.id, user)
            val inputData: Data = Data.Builder()
                .putInt("INTENT_PARAM_USER", user.id)
                .build()
            val work = OneTimeWorkRequestBuilder<UserUnfollowWorker>()
                .setInputData(inputData)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()
            enqueueOneTimeWork("UserUnfollowWork", work)
        }
    }
}

/*
 * Follows a user in the background. enqueue parks the User in an in-memory map and schedules an
 * expedited one-time request with its id. doWork takes the user back, calls the backend, stores
 * the followed user locally and updates app state. Start and result events surround the attempt,
 * and a failure posts a failed result and requests a data sync only for authorization errors.
 * Unlike the slideshow workers, it shows no toast and changes no object optimistically.
 */
package net.zenvilia.mobile.work

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkerParameters
import logging.Logger
import java.util.concurrent.ConcurrentHashMap
import net.zenvilia.mobile.models.User
import p9.AppState
import t8.FollowResultEvent
import t8.FollowStartEvent
import exceptions.ApiException
import exceptions.AuthorizationException
import api.ApiClient
import storage.LocalDatabase

class UserFollowWorker(appContext: Context, workerParams: WorkerParameters) :
    BaseEventWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {

        // Each id is consumed once. Without a parked user the work fails before any event is
        // posted.
        val user = pendingUsers.remove(inputData.getInt("INTENT_PARAM_USER", -1)) ?: run {
            Logger.warn("UserFollowWorker started without user")
            return Result.failure()
        }

        postEvent(FollowStartEvent(user.id))
        Logger.info("Received service intent to follow user with Id %d", user.id)

        try {
            ApiClient.instance().followUser(user.id)
            // A return of -1 means the insert failed. It is checked only after the backend follow
            // succeeded, so the result is reported as failed even though the follow was sent.
            if (LocalDatabase.insertFollowedUser(user) == -1) {
                onFollowError(user.id, false)
            } else {
                AppState.onUserFollowed()
                onFollowSuccess(user.id)
            }
        } catch (exception: ApiException) {
            onFollowError(user.id, exception is AuthorizationException)
        } catch (e: InterruptedException) {
            onFollowError(user.id, false)
        }

        // Returns success even when the follow failed, so WorkManager never retries it; the
        // outcome is carried only by FollowResultEvent.
        return Result.success()
    }

    private fun onFollowError(userId: Int, isRemote: Boolean) {
        Logger.info("Sending follow error for user $userId")
        postEvent(FollowResultEvent(userId, false))

        if (isRemote) {
            postDataSync()
        }
    }

    private fun onFollowSuccess(userId: Int) {
        Logger.info("Sending follow success for user $userId")
        postEvent(FollowResultEvent(userId, true))
    }

    companion object {
        /**
         * Keyed by user id. A second enqueue for the same id before the first runs replaces the
         * stored User.
         */
        private val pendingUsers: MutableMap<Int, User> = ConcurrentHashMap()

        @JvmStatic
        fun enqueue(user: User) {
            pendingUsers.put(user.id, user)
            val inputData: Data = Data.Builder()
                .putInt("INTENT_PARAM_USER", user.id)
                .build()
            val work = OneTimeWorkRequestBuilder<UserFollowWorker>()
                .setInputData(inputData)
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .build()
            enqueueOneTimeWork("UserFollowWork", work)
        }
    }
}

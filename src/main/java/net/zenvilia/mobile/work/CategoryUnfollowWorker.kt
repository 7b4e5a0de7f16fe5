/*
 * Unfollows a category on the backend as one-time background work, following the same steps as a
 * follow with the flag reversed. doWork looks up the category by the remote id in its input data,
 * clears its following flag and posts a started event before calling the API. On success or a
 * not-found reply it posts a success result and removes the category from the local store;
 * otherwise it restores the flag and posts a failed result. A failed lookup returns failure, and
 * every other path returns success, so API errors are not retried by WorkManager.
 */
package net.zenvilia.mobile.work

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import logging.Logger
import net.zenvilia.mobile.models.Category
import categoryevents.CategoryUnfollowResult
import categoryevents.CategoryUnfollowStarted
import exceptions.ApiException
import exceptions.NetworkException
import exceptions.NotFoundException
import api.Api
import storage.LocalStore

class CategoryUnfollowWorker(appContext: Context, workerParams: WorkerParameters) : BaseEventWorker(
    appContext, workerParams
) {
    private fun sendUnfollowError(categoryId: Int, shouldSync: Boolean) {
        Logger.debug("Sending unfollow error for category $categoryId")
        postEvent(CategoryUnfollowResult(categoryId, false))
        if (shouldSync) {
            postDataSync()
        }
    }

    private fun sendUnfollowSuccess(categoryId: Int) {
        Logger.debug("Sending unfollow success for category $categoryId")
        postEvent(CategoryUnfollowResult(categoryId, true))
    }

    override suspend fun doWork(): Result {


        val categoryId = inputData.getInt(INTENT_PARAM_CATEGORY_ID, -1)
        Logger.debug("Received service intent to unfollow category with remote ID $categoryId")

        val resultCategory: Category
        try {
            resultCategory = Category.findByRemoteId(categoryId)
        } catch (e: Exception) {
            Logger.error(e, "Could not retrieve category from ID $categoryId : ${e.message}")
            sendUnfollowError(categoryId, false)
            // Unlike the API error paths, a failed lookup marks the work as failed in WorkManager,
            // after the error event has been posted.
            return Result.failure()
        }

        // optimistic UI update
        resultCategory.setFollowing(false)
        postEvent(CategoryUnfollowStarted(resultCategory.remoteId))

        try {
            Api.getInstance().unfollowCategory(resultCategory)
            sendUnfollowSuccess(categoryId)
            LocalStore.removeCategory(resultCategory)
        } catch (e: NotFoundException) {
            Logger.info("The category could not be found in the backend.")
            sendUnfollowSuccess(categoryId)
            LocalStore.removeCategory(resultCategory)
        } catch (e: ApiException) {
            resultCategory.setFollowing(true)
            sendUnfollowError(categoryId, e is NetworkException)
        } catch (e: InterruptedException) {
            // An interrupted call is rolled back like an API error but never triggers a sync.
            resultCategory.setFollowing(true)
            sendUnfollowError(categoryId, false)
        }

        return Result.success()
    }

    companion object {
        private fun enqueueUnfollow(categoryId:Int) {
            val inputData = Data.Builder()
                .putInt(INTENT_PARAM_CATEGORY_ID, categoryId)
                .build()
            val unfollowRequest =
                OneTimeWorkRequestBuilder<CategoryUnfollowWorker>().setInputData(inputData).build()
            // The name includes the category, so under KEEP only a repeated unfollow for the same
            // category is dropped while one is still pending.
            enqueueOneTime("${WORK_NAME}_$categoryId", unfollowRequest)
        }

        @JvmStatic
        fun enqueue(categoryId: Int) {
            enqueueUnfollow(categoryId)
        }

        private const val WORK_NAME = "CategoryUnfollowWork"
        private const val INTENT_PARAM_CATEGORY_ID = "INTENT_PARAM_CATEGORY_ID"
    }
}

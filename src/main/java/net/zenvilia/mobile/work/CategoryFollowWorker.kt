/*
 * Follows a category on the backend as one-time background work, with an optimistic local update
 * first. enqueue packs the category's remote id into the input data under a per-category unique
 * name. doWork loads the category, marks it followed, posts a started event, calls the API, then
 * posts a result event, rolling the flag back on failure. Every exit returns success, so
 * WorkManager never retries, and failure is reported only through the result event.
 */
package net.zenvilia.mobile.work

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import logging.Logger
import net.zenvilia.mobile.models.Category
import categoryevents.CategoryFollowResult
import categoryevents.CategoryFollowStarted
import exceptions.AlreadyExistsException
import exceptions.ApiException
import exceptions.NetworkException
import api.Api
import storage.LocalStore

class CategoryFollowWorker(appContext: Context, workerParams: WorkerParameters) :
    BaseEventWorker(appContext, workerParams) {

    private fun sendFollowError(categoryId: Int, shouldSync: Boolean) {
        Logger.debug("Sending follow error for category $categoryId")
        postEvent(CategoryFollowResult(categoryId, false))
        if (shouldSync) {
            postDataSync()
        }
    }

    private fun sendFollowSuccess(categoryId: Int) {
        Logger.debug("Sending follow success for category $categoryId")
        postEvent(CategoryFollowResult(categoryId, true))
    }

    override suspend fun doWork(): Result {
        // A missing id reads as -1 and is passed to the lookup as it is.
        val categoryId = inputData.getInt(INTENT_PARAM_CATEGORY_ID, -1)
        Logger.debug("Received service intent to follow category with remote ID $categoryId")

        val resultCategory: Category
        try {
            resultCategory = Category.findByRemoteId(categoryId)
        } catch (e: Exception) {
            Logger.error(e, "Could not retrieve category from ID $categoryId : ${e.message}")
            sendFollowError(categoryId, false)
            return Result.success()
        }


        // optimistic UI update
        resultCategory.setFollowing(true)
        postEvent(CategoryFollowStarted(resultCategory.remoteId))

        try {
            Api.getInstance().followCategory(resultCategory)
        } catch (e: AlreadyExistsException) {
            Logger.warn("The category is already followed on the backend")
        } catch (e: ApiException) {
            resultCategory.setFollowing(false)
            // Only a NetworkException queues a main-thread data sync after the error event; other
            // API errors just report failure.
            sendFollowError(categoryId, e is NetworkException)
            return Result.success()
        } catch (e: InterruptedException) {
            resultCategory.setFollowing(false)
            sendFollowError(categoryId, false)
            return Result.success()
        }

        // Reached after a normal API return or an already-followed response; the local store is
        // updated only on this path, so a failed follow leaves it untouched.
        sendFollowSuccess(categoryId)
        LocalStore.updateCategory(resultCategory)

        return Result.success()

    }

    companion object {
        private fun enqueueFollow(categoryId: Int) {
            val inputData = Data.Builder()
                .putInt(INTENT_PARAM_CATEGORY_ID, categoryId)
                .build()
            val followRequest =
                OneTimeWorkRequestBuilder<CategoryFollowWorker>().setInputData(inputData).build()
            // The name includes the category, so under KEEP only a repeated follow for the same
            // category is dropped while one is still pending.
            enqueueOneTime("${WORK_NAME}_$categoryId", followRequest)
        }

        fun enqueue(categoryId: Int) {
            enqueueFollow(categoryId)
        }

        private const val WORK_NAME = "CategoryFollowWork"
        private const val INTENT_PARAM_CATEGORY_ID = "INTENT_PARAM_CATEGORY_ID"
    }
}

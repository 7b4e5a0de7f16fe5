/*
 * Shared login flow for the login tasks: a subclass supplies the server response through
 * fetchLoginResponse() and its sign-in method through getLoginService(). runTask() times the whole
 * attempt, stores the returned session, then syncs followed categories, whose network errors are
 * only logged so they do not fail the login. onSuccess() and onFailure() each send a tracking
 * metric tagged with the sign-in method's name. onFailure() writes the exception into the Failure
 * event held in the failure field, which only buildFailureEvent() assigns.
 */
package net.zenvilia.mobile.tasks;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.linkedin.android.perftimer.PerfTimer;
import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.FailureEvent;

import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.providers.SyncService;
import net.zenvilia.mobile.response.LoginResponse;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;
import net.zenvilia.mobile.utils.SyncUtils;

import timber.log.Timber;

public abstract class LoginTask extends Task {

    @Override
    protected String getName() {
        return "login_task";
    }

    @NonNull
    protected abstract LoginResponse fetchLoginResponse() throws ApiException, InterruptedException;

    @NonNull
    protected abstract LoginActivity.LoginService getLoginService();

    @Override
    protected void runTask() throws ApiException, InterruptedException {
        // The finally block stops the timer even when login throws, so each start is matched by a
        // stop.
        PerfTimer.startTimer("slideshare_android_login");
        try {
            // The session is stored before categories are synced. If fetchLoginResponse or
            // storeLoginSession throws, the sync is skipped and the exception leaves runTask().
            storeLoginSession(fetchLoginResponse());
            syncFollowedCategories();
        } finally {
            PerfTimer.stopTimer("slideshare_android_login");
        }
    }

    private void syncFollowedCategories() {
        try {
            final int categoriesCount = SyncService.insertFollowedCategories(
                    VolleyClient.getInstance().getCategories());
            Timber.e("Finished syncing followed categories with %d categories",
                    categoriesCount);
        } catch (ApiException | InterruptedException e) {
            Timber.d(e, "Could not fetch followed categories: %s", e.getMessage());
        }

    }

    /**
     * Persists the login response and the user's update time, sets the tracking user id to the
     * numeric id as a string (id 42 becomes "42"), then schedules the newsfeed sync.
     */
    public static void storeLoginSession(LoginResponse loginResponse) {
        final User user = loginResponse.getUser();
        final String userId = Integer.toString(user.getId());
        user.getUsername();
        SharedPrefUtils.storeLoginResponse(loginResponse);
        SharedPrefUtils.recordUpdateTime(user.getUpdateTime());
        LITrackingClient.getInstance().setUserId(userId);
        SyncUtils.scheduleNewsfeedSync();
    }

    @Override
    protected void onSuccess() {
        final String serviceName = getLoginService().name();
        LITrackingClient.getInstance().updateHeaders();
        // signInMethod is added to the app metadata map, which is then sent as the signin_success
        // tags.
        Map tags = App.getInstance().getMetadata();
        tags.put("signInMethod", serviceName);
        LITrackingClient.sendEventMetric("signin_success", tags);
    }

    @Override
    protected void onFailure(Exception exc) {
        Timber.d(exc, "Error while logging in: %s", exc.getMessage());
        if (exc instanceof NoNetworkErrorException) {
            // Posting to the main looper runs the toast on the UI thread, whatever thread
            // onFailure is called on.
            new Handler(Looper.getMainLooper()).post(new LoginTask$1(this));
        }
        failure.setException(exc);

        // Unlike onSuccess, the error metric uses a fresh map holding only signInMethod.
        Map tags = new HashMap();
        tags.put("signInMethod", getLoginService().name());
        LITrackingClient.sendEventMetric("signin_error", tags);
    }

    private LoginTask$Failure failure;

    @Override
    protected FailureEvent buildFailureEvent() {
        // A new Failure is kept in the field so onFailure() can attach the exception to it.
        failure = new LoginTask$Failure();
        return failure;
    }
}

package net.zenvilia.mobile.tasks;

import android.support.annotation.NonNull;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.response.LoginResponse;
import net.zenvilia.mobile.authenticator.ui.LinkedinLoginHelper;
import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;

/**
 * Logs in through the LinkedIn li_at cookie. rememberMe is saved in onSuccess(), the override that
 * also sends signin_success.
 */
public class LiLoginTask extends LoginTask {

    private final boolean rememberMe;

    public LiLoginTask(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    @NonNull
    @Override
    protected LoginResponse fetchLoginResponse() throws ApiException, InterruptedException {
        final String liAtCookie = LinkedinLoginHelper.getLiAtCookie();
        // Without the cookie no request is made, and this RuntimeException propagates out of
        // runTask().
        if (liAtCookie == null) {
            throw new RuntimeException("Could not retrieve li_at cookies");
        }
        return VolleyClient.getInstance().loginWithLinkedIn(liAtCookie);
    }

    @NonNull
    @Override
    protected LoginActivity.LoginService getLoginService() {
        return LoginActivity.LoginService.LINKEDIN;
    }

    @Override
    protected void onSuccess() {
        // The base call sends the signin_success metric before the rememberMe preferences are
        // updated.
        super.onSuccess();

        SharedPrefUtils.setPostLikesToLinkedIn(rememberMe);
        Util.updatePreference(rememberMe);
    }
}

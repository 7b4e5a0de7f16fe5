/*
 * A LoginTask subclass that supplies only two hooks: the API call that trades the held Facebook
 * token for a LoginResponse, and FACEBOOK as the service tag; whatever LoginTask does around these
 * hooks runs unchanged.
 */
package net.zenvilia.mobile.tasks;

import android.support.annotation.NonNull;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.response.LoginResponse;
import net.zenvilia.mobile.ui.login.LoginActivity;

/**
 * Logs in with a Facebook access token. Storing the session and sending metrics come from
 * LoginTask.
 */
public class FbLoginTask extends LoginTask {

    private final String fbAccessToken;

    public FbLoginTask(String fbAccessToken) {
        this.fbAccessToken = fbAccessToken;
    }

    @NonNull
    @Override
    protected LoginResponse fetchLoginResponse() throws ApiException, InterruptedException {
        // ApiException and InterruptedException from the client pass straight up to LoginTask;
        // nothing is caught here.
        return VolleyClient.getInstance().loginWithFacebook(fbAccessToken);
    }

    @NonNull
    @Override
    protected LoginActivity.LoginService getLoginService() {
        return LoginActivity.LoginService.FACEBOOK;
    }
}

/*
 * Username-and-password login: it fills in LoginTask's two hooks by sending the stored credentials
 * through VolleyClient.login and naming its own LoginService constant. Timing, session storage,
 * category sync and metrics all come from LoginTask.
 */
package net.zenvilia.mobile.tasks;

import android.support.annotation.NonNull;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.response.LoginResponse;
import net.zenvilia.mobile.ui.login.LoginActivity;

public class SsLoginTask extends LoginTask {

    private final String username;
    private final String password;

    public SsLoginTask(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @NonNull
    @Override
    protected LoginResponse fetchLoginResponse() throws ApiException, InterruptedException {
        return VolleyClient.getInstance().login(username, password);
    }

    @NonNull
    @Override
    protected LoginActivity.LoginService getLoginService() {
        return LoginActivity.LoginService.SLIDESHARE;
    }
}

/*
 * Handles a failed login on the UI thread for the task named "login_task". The fragment registers
 * this listener only while it is resumed. On failure it clears the typed password, sets the
 * fragment to ERROR, picks an error message and has the fragment refresh its views.
 */
package net.zenvilia.mobile.ui.login;

import android.support.annotation.NonNull;

import com.nbarraille.loom.listeners.UiThreadListener;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.exceptions.InvalidRequestException;
import net.zenvilia.mobile.tasks.LoginTask$Failure;

class LoginFailureListener extends UiThreadListener<LoginTask$Failure> {

    final SlideshareSigninFragment fragment;

    LoginFailureListener(SlideshareSigninFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @NonNull
    public String taskName() {
        return "login_task";
    }

    @Override
    public void onFailure(LoginTask$Failure event) {
        fragment.passwordField.setText("");

        fragment.state = SlideshareSigninFragment.State.ERROR;
        // An InvalidRequestException gets the bad-credentials message; any other exception gets
        // the general login error.
        if (event.exception instanceof InvalidRequestException) {
            fragment.errorView.setText(R.string.login_error_bad_credentials);
        } else {
            fragment.errorView.setText(R.string.login_error_general);
        }
        fragment.updateViews();
    }
}

/*
 * Shows the LinkedIn email and password form and runs its sign-in through the IDLE, LOADING and
 * ERROR states, which refresh() maps onto the progress bar, error text and likes checkbox.
 * Submitting checks the email locally, then authenticates with the LinkedIn auth library. A 200
 * response hands off to LiLoginTask run through Loom, whose failure event comes back through
 * loomListener. A back press during LOADING cancels and returns to IDLE, and the state check in
 * the auth callback then drops the late response. The Loom listener is registered in onResume and
 * removed in onPause along with the pending requests.
 */
package net.zenvilia.mobile.authenticator.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.linkedin.android.liauthlib.LiAuthInterface;
import com.linkedin.android.liauthlib.common.LiAuthResponse;
import com.nbarraille.loom.Loom;
import com.nbarraille.loom.listeners.LoomListener;
import com.nbarraille.loom.listeners.UiThreadListener;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.tasks.LiLoginTask;
import net.zenvilia.mobile.tasks.LoginTask$Failure;
import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.ui.OnBackPressListener;

import timber.log.Timber;

public class LinkedinSigninFragment extends Fragment implements OnBackPressListener {

    private EditText mLogin, mPassword;
    private CheckBox mPostLikesToLinkedin;
    private ProgressBar mLoading;
    private TextView mError;
    private Button mSigninButton;
    /**
     * The host is cast to LoginActivity and passed to authenticate() as the activity.
     */
    private LoginActivity mActivity;
    /**
     * Current form state: refresh() reads it, and the auth callback checks it to drop responses
     * that arrive after a cancel.
     */
    private State mState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(
                R.layout.linkedin_signin_fragment,
                container, false);

        mActivity = (LoginActivity) getActivity();

        mLogin = (EditText) layout.findViewById(R.id.login);
        mPassword = (EditText) layout.findViewById(R.id.password);
        mPostLikesToLinkedin = (CheckBox) layout.findViewById(R.id.post_likes_to_linkedin);
        mLoading = (ProgressBar) layout.findViewById(R.id.loading);
        mError = (TextView) layout.findViewById(R.id.error);
        mSigninButton = (Button) layout.findViewById(R.id.sign_in_button);
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and a bare Enter key (IME_NULL) submit the same way as the button.
                // Returning false leaves the event unconsumed, so default editor handling still
                // runs.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_NULL) {
                    closeKeyboardAndSubmit();
                }
                return false;
            }
        });

        mSigninButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboardAndSubmit();
            }
        });

        // Each new view starts in IDLE, so an error shown before the view was recreated is not
        // carried over.
        mState = State.IDLE;
        refresh();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is opened on the login field on every resume, and the failure listener is
        // registered only while the fragment is resumed.
        Util.showKeyboard(getActivity(), mLogin);
        Loom.registerListener(loomListener);
    }

    @Override
    public void onPause() {
        // Cancels requests tagged with this fragment's hashCode and stops listening to the login
        // task, whose result then no longer reaches the form.
        VolleyClient.getInstance().cancelRequests(hashCode());
        Loom.unregisterListener(loomListener);
        super.onPause();
    }

    /** A failed LiLoginTask puts the form into ERROR. */
    private final LoomListener loomListener = new UiThreadListener<LoginTask$Failure>() {
        @Override
        @NonNull
        public String taskName() {
            return "login_task";
        }

        @Override
        public void onFailure(LoginTask$Failure event) {
            // The failure goes through the same path as local errors: the password is cleared and
            // the form enters ERROR.
            onLoginError(event.exception);
        }
    };

    @Override
    public boolean handleBackPress() {
        // Only a pending login consumes the press. Cancelling its tagged requests and returning to
        // IDLE makes the auth callback ignore a later response; in any other state the activity
        // handles back.
        if (mState == State.LOADING) {
            VolleyClient.getInstance().cancelRequests(hashCode());
            mState = State.IDLE;
            refresh();
            return true;
        }
        return false;
    }

    private void closeKeyboardAndSubmit() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the password field's window, then whatever text both fields
        // hold is submitted, empty strings included.
        imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
        submitLogin(mLogin.getText().toString(), mPassword.getText().toString());
    }

    private void refresh() {
        // Only LOADING disables the likes checkbox, so its value cannot change while a login is in
        // flight; IDLE and ERROR both enable it again.
        switch (mState) {
            case IDLE:
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.GONE);
                mPostLikesToLinkedin.setEnabled(true);
                break;
            case LOADING:
                mLoading.setVisibility(View.VISIBLE);
                mError.setVisibility(View.GONE);
                mPostLikesToLinkedin.setEnabled(false);
                break;
            case ERROR:
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.VISIBLE);
                mPostLikesToLinkedin.setEnabled(true);
                break;
        }
    }

    private void submitLogin(String username, String password) {
        // LOADING is set before validation, so even a local rejection goes LOADING then ERROR. For
        // example, "abc" fails EMAIL_ADDRESS, and no request is sent.
        mState = State.LOADING;
        refresh();
        Timber.d("Logging in as " + username);

        if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            onLoginError(new RuntimeException("The username is not a valid email address"));
        } else {
            LiAuthInterface authInterface = App.getInstance().getLinkedinAuthInterface();
            // Both the return value and the listener matter: a non-null return is handled as an
            // error below, while onResponse handles the later result.
            LiAuthResponse resp = authInterface.authenticate(mActivity, username, password,
                    new LiAuthResponse.AuthListener() {
                @Override
                public void onResponse(LiAuthResponse response) {
                    Timber.d("Received response: " + response.toString());

                    if (mState != State.LOADING) {
                        Timber.d("Login request has been cancelled while authenticating with LinkedIn");
                        return;
                    }

                    // Only status 200 proceeds to the cookie exchange; any other code is a login
                    // error.
                    // The li_at exchange and the likes preference are done by LiLoginTask;
                    // LoginActivity takes over on its success.
                    if (response.statusCode == 200) {
                        // The checkbox is read when the response arrives, and its value is passed
                        // into the task.
                        Loom.execute(new LiLoginTask(mPostLikesToLinkedin.isChecked()));
                    }
                    else {
                        onLoginError(new RuntimeException("LinkedIn server returned error code: "
                                + response.statusCode + " with error: " + response.error));
                    }
                }
            });

            if (resp != null) {
                onLoginError(new RuntimeException("Error authenticating with LinkedIn: "
                        + resp.error));
            }
        }
    }

    /**
     * e may be null; then nothing is logged. The password is always cleared.
     */
    private void onLoginError(Exception e) {
        if (e != null) {
            Timber.w(e, "Error logging in with LinkedIn: " + e.getMessage());
        }

        mPassword.setText("");

        // ERROR shows the error text and re-enables the checkbox; the next submit moves the form
        // back to LOADING.
        mState = State.ERROR;
        refresh();
    }

    /**
     * Not saved in instance state, because onCreateView resets it to IDLE.
     */
    private enum State {
        IDLE, LOADING, ERROR
    }
}

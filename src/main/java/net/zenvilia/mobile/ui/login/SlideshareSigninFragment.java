/*
 * Drives the sign-in screen through three states: IDLE, LOADING and ERROR. The keyboard action and
 * the submit button both call submitLogin, which hides the keyboard, switches to LOADING and runs
 * an SsLoginTask through Loom. A failure of that task reaches LoginFailureListener, which sets
 * ERROR and the message text. The state is kept across recreation in the saved bundle. The failure
 * listener is registered only between onResume and onPause.
 */
package net.zenvilia.mobile.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nbarraille.loom.Loom;
import com.nbarraille.loom.listeners.LoomListener;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.tasks.SsLoginTask;
import net.zenvilia.mobile.ui.OnBackPressListener;

import timber.log.Timber;

public class SlideshareSigninFragment extends Fragment implements OnBackPressListener {

    /**
     * A single listener instance is held, so the object unregistered in onPause is the same one
     * registered in onResume.
     */
    private final LoomListener loomListener = new LoginFailureListener(this);

    private EditText usernameField;
    EditText passwordField;
    private ProgressBar progressBar;
    TextView errorView;

    /**
     * The state alone decides whether the progress bar or the error text is visible; see
     * updateViews.
     */
    enum State {IDLE, LOADING, ERROR}
    State state;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.fragment_login, container, false);

        usernameField = (EditText) layout.findViewById(R.id.username);
        passwordField = (EditText) layout.findViewById(R.id.password);
        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        errorView = (TextView) layout.findViewById(R.id.errorText);
        View submitButton = layout.findViewById(R.id.submitBtn);
        View forgotPasswordLink = layout.findViewById(R.id.forgotPasswordLink);

        passwordField.setOnEditorActionListener(new EditorActionListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        forgotPasswordLink.setOnClickListener(new ForgotPasswordClickListener(this));

        // On recreation the saved state is restored, so a screen that was loading or showing an
        // error looks the same again; a fresh screen starts IDLE.
        state = (savedInstanceState == null) ? State.IDLE : (State) savedInstanceState.getSerializable("state");

        updateViews();

        // The keyboard opens on the username field only on first creation, not after a restore.
        if (savedInstanceState == null) {
            Util.showKeyboard(getActivity(), usernameField);
        }

        View focusBar = layout.findViewById(R.id.focusBar);
        FocusBarAnimator.attachFocusBar(usernameField, focusBar);
        FocusBarAnimator.attachFocusBar(passwordField, focusBar);

        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("state", state);
    }

    @Override
    public void onResume() {
        super.onResume();
        Loom.registerListener(loomListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        Loom.unregisterListener(loomListener);
    }

    @Override
    public boolean handleBackPress() {
        // The back press counts as handled only while a login is in progress.
        return state == State.LOADING;
    }

    final void submitLogin() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        inputMethodManager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        login(usernameField.getText().toString(), passwordField.getText().toString());
    }

    final void updateViews() {
        // Each state shows at most one of the two views: LOADING shows only the progress bar,
        // ERROR shows only the error text, and IDLE shows neither.
        switch (state) {
            case IDLE:
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                break;
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                break;
            case ERROR:
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void login(String username, String password) {
        // The state is set to LOADING and the views are refreshed before the task starts, so the
        // progress bar shows at once.
        state = State.LOADING;
        updateViews();
        Timber.d("Logging in as " + username);

        Loom.execute(new SsLoginTask(username, password));
    }
}

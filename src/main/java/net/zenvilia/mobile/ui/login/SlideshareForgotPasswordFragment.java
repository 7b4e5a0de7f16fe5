/*
 * Collects an email address and sends a password-reset request through VolleyClient, tagged with
 * this fragment's hashCode so onDetach can cancel it. A three-value state controls the progress
 * bar and error text: IDLE after view creation, LOADING while the request is out, and ERROR on
 * empty input or on an API error. A no-network error instead returns to IDLE and shows a toast. On
 * success the host activity pops this fragment and shows a confirmation toast. The keyboard's done
 * action and the button both go through submitReset.
 */
package net.zenvilia.mobile.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.ApiErrorListener;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.ui.OnBackPressListener;

import timber.log.Timber;

public class SlideshareForgotPasswordFragment extends Fragment implements OnBackPressListener {

  private Button resetButton;
  private ProgressBar progressBar;
  private TextView errorText;
  private EditText emailInput;
  LoginActivity loginActivity;
  State state;

  enum State {
    IDLE, LOADING, ERROR
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_login_ss_forgot_password, container, false);
    emailInput = (EditText) root.findViewById(R.id.ss_email_input);
    progressBar = (ProgressBar) root.findViewById(R.id.progress);
    errorText = (TextView) root.findViewById(R.id.ss_forgot_password_error);
    resetButton = (Button) root.findViewById(R.id.ss_forgot_password_submit);

    emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers the Enter key; returning false keeps the default editor handling.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
            actionId == EditorInfo.IME_NULL) {
          submitReset();
        }
        return false;
      }
    });
    resetButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        submitReset();
      }
    });
    state = State.IDLE;
    updateStateViews();

    // The keyboard opens right away, so the user can type the email without tapping the field.
    Util.showKeyboard(getActivity(), emailInput);

    return root;
  }

  @Override
  public boolean handleBackPress() {
    // Never consumes Back, so Back pops this fragment off the stack.
    return false;
  }

  final void updateStateViews() {
    switch (state) {
      case LOADING:
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        break;
      case ERROR:
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        break;
      case IDLE:
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        break;
    }
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // By onAttach, getActivity() already returns the attaching activity.
    this.loginActivity = (LoginActivity) getActivity();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    Timber.d("cancelling password reset request");
    // Cancels requests sent with this same hashCode tag, so their callbacks do not run after
    // loginActivity is set to null.
    VolleyClient.getInstance().cancelRequests(hashCode());
    this.loginActivity = null;
  }

  final void submitReset() {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
    requestPasswordReset(emailInput.getText().toString());
  }

  private void requestPasswordReset(final String email) {
    // An empty string goes straight to ERROR without a request; whitespace-only input is not empty
    // and is sent.
    if (TextUtils.isEmpty(email)) {
      state = State.ERROR;
      updateStateViews();
    } else {
      state = State.LOADING;
      updateStateViews();

      Timber.d("Requesting password request for " + email);
      VolleyClient.getInstance().sendForgotPassword(email, new Response.Listener<String>() {

        @Override
        public void onResponse(String response) {
          loginActivity.showPasswordResetConfirmation();
        }
      }, new ApiErrorListener() {
        @Override
        public void onApiError(ApiException e) {
          // Losing the network is reported by a toast and a return to IDLE, not by the error text.
          if (e instanceof NoNetworkErrorException) {
            Util.showNoNetworkToast();
            state = State.IDLE;
          } else {
            state = State.ERROR;
          }
          updateStateViews();
        }
      }, hashCode());
    }
  }

}

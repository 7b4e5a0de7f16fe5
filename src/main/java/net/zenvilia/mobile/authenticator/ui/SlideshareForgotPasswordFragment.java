/*
 * Asks the server to reset a password for the login typed into one field. The Done key and the
 * button both go through closeKeyboardAndSubmit. Empty input shows the error without sending
 * anything. A successful reply calls the activity's onSlidesharePasswordResetResponse, and errors
 * set an IDLE, LOADING or ERROR state that refresh shows as the progress bar or the error text.
 * The request is tagged with hashCode and cancelled in onDetach.
 */
package net.zenvilia.mobile.authenticator.ui;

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

/**
 * This fragment is responsible for performing a password reset request to the SlideShare server.
 */
public class SlideshareForgotPasswordFragment extends Fragment implements OnBackPressListener {

  /**
   * IDLE hides both the progress bar and the error, LOADING shows only the progress bar, and ERROR
   * shows only the error text.
   */
  private enum State {
    IDLE, LOADING, ERROR
  }

  private State mState;
  private AuthenticatorActivity mActivity;

  private EditText mLogin;
  private ProgressBar mLoading;
  private TextView mError;
  private Button mSigninButton;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.slideshare_forgot_password_fragment, container, false);
    mLogin = (EditText) layout.findViewById(R.id.login_forgot_password);
    mLoading = (ProgressBar) layout.findViewById(R.id.loading);
    mError = (TextView) layout.findViewById(R.id.error);
    mSigninButton = (Button) layout.findViewById(R.id.sign_in_button);

    mLogin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL covers Enter from a hardware keyboard; returning false leaves the event
        // unconsumed.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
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

    mState = State.IDLE;
    refresh();

    // Focuses the login field and opens the keyboard each time the view is created.
    Util.requestFocusAndOpenKeyboard(getActivity(), mLogin);

    return layout;
  }

  @Override
  public boolean handleBackPress() {
    // Always false, so back is never held here, even while LOADING; a pending request is cancelled
    // in onDetach instead.
    return false;
  }

  private void refresh() {
    switch (mState) {
      case IDLE:
        mLoading.setVisibility(View.GONE);
        mError.setVisibility(View.GONE);
        break;

      case LOADING:
        mLoading.setVisibility(View.VISIBLE);
        mError.setVisibility(View.GONE);
        break;

      case ERROR:
        mLoading.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast throws ClassCastException unless an AuthenticatorActivity hosts this fragment.
    mActivity = (AuthenticatorActivity) getActivity();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    Timber.d("cancelling password reset request");
    // Requests are cancelled before mActivity is cleared, because the success listener calls
    // mActivity.
    VolleyClient.getInstance().cancelRequests(hashCode());
    mActivity = null;
  }

  private void closeKeyboardAndSubmit() {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mLogin.getWindowToken(), 0);
    submitResetRequest(mLogin.getText().toString());
  }

  private void submitResetRequest(final String input) {
    // TextUtils.isEmpty also treats null as empty; either way the error shows and no request is
    // sent.
    if (TextUtils.isEmpty(input)) {
      mState = State.ERROR;
      refresh();

    } else {
      mState = State.LOADING;
      refresh();

      Timber.d("Requesting password request for " + input);
      VolleyClient.getInstance().slidesharePasswordReset(input, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          mActivity.onSlidesharePasswordResetResponse();
        }
      }, new ApiErrorListener() {
        @Override
        public void onError(ApiException exception) {
          // With no network, a toast is shown and the form returns to IDLE rather than showing the
          // inline error; any other failure shows ERROR.
          if (exception instanceof NoNetworkErrorException) {
            Util.showNoNetworkToast();
            mState = State.IDLE;
          } else {
            mState = State.ERROR;
          }

          refresh();
        }
      }, hashCode());
    }
  }
}

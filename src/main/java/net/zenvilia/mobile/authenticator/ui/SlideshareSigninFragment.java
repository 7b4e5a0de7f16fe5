/*
 * Runs a username and password sign-in form against the server and reports the result to the
 * hosting AuthenticatorActivity. An IDLE, LOADING or ERROR state controls the progress bar and the
 * error text through refresh. The forgot-password link swaps the whole content for
 * SlideshareForgotPasswordFragment on the back stack. The login field gets focus and the keyboard
 * on each resume unless setOpenKeyboardUponResuming(false) skips it once. Requests are tagged with
 * hashCode, cancelled on every pause, and cancelled on a back press while one is pending.
 */
package net.zenvilia.mobile.authenticator.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/** This fragment is responsible for performing a username/password login against the SlideShare server. */
public class SlideshareSigninFragment extends Fragment implements OnBackPressListener {

  private enum State {
    IDLE, LOADING, ERROR
  }

  private State mState;
  private AuthenticatorActivity mActivity;

  private EditText mLogin;
  private EditText mPassword;
  private ProgressBar mLoading;
  private TextView mError;
  private Button mSigninButton;
  private TextView mForgotPassword;
  /**
   * A one-shot switch: setting it false skips the keyboard on the next onResume only, and onResume
   * then resets it to true.
   */
  private boolean mOpenKeyboardUponResuming = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.slideshare_signin_fragment, container, false);
    mActivity = (AuthenticatorActivity) getActivity();
    mLogin = (EditText) layout.findViewById(R.id.login);
    mPassword = (EditText) layout.findViewById(R.id.password);
    mLoading = (ProgressBar) layout.findViewById(R.id.loading);
    mError = (TextView) layout.findViewById(R.id.error);
    mSigninButton = (Button) layout.findViewById(R.id.sign_in_button);
    mForgotPassword = (TextView) layout.findViewById(R.id.forgot_password);

    mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done or hardware Enter on the password field submits; returning false leaves the event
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

    mForgotPassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Replaces the activity's whole content view and records the change on the back stack as
        // "main", so back returns to this sign-in form.
        transaction.replace(android.R.id.content, new SlideshareForgotPasswordFragment())
            .addToBackStack("main");
        transaction.commit();
      }
    });

    mState = State.IDLE;
    refresh();

    return layout;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mOpenKeyboardUponResuming) {
      Util.requestFocusAndOpenKeyboard(getActivity(), mLogin);
    } else {
      mOpenKeyboardUponResuming = true;
    }
  }

  @Override
  public void onPause() {
    // Any tagged request is cancelled on every pause, and a pending login drops back to IDLE, so
    // resuming shows the form rather than a spinner.
    VolleyClient.getInstance().cancelRequests(hashCode());
    if (mState == State.LOADING) {
      mState = State.IDLE;
      refresh();
    }
    super.onPause();
  }

  @Override
  public boolean handleBackPress() {
    // Back is held only while a login is pending, by cancelling it; otherwise false passes the
    // press on.
    if (mState == State.LOADING) {
      VolleyClient.getInstance().cancelRequests(hashCode());
      mState = State.IDLE;
      refresh();
      return true;
    }

    return false;
  }

  public void setOpenKeyboardUponResuming(boolean openKeyboardUponResuming) {
    mOpenKeyboardUponResuming = openKeyboardUponResuming;
  }

  private void closeKeyboardAndSubmit() {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
    submitLogin(mLogin.getText().toString(), mPassword.getText().toString());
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

  /**
   * Empty username or password is not checked here and is sent as typed; the request is tagged
   * with hashCode so it can be cancelled.
   */
  private void submitLogin(String username, String password) {
    mState = State.LOADING;
    refresh();
    Timber.d("Logging in as " + username);
    VolleyClient.getInstance().loginWithSlideshare(mActivity, username, password, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          mActivity.onLoginResponse(AuthenticatorActivity.LoginService.SLIDESHARE, response);
        } catch (JSONException e) {
          onLoginError(e);
        }
      }
    }, new ApiErrorListener() {
      @Override
      public void onError(ApiException exception) {
        // With no network, the form returns to IDLE with a toast and no failure reaches the
        // activity; other errors go through onLoginError.
        if (exception instanceof NoNetworkErrorException) {
          Util.showNoNetworkToast();
          mState = State.IDLE;
          refresh();
        } else {
          onLoginError(exception);
        }
      }
    }, hashCode());
  }

  /**
   * Used for API errors and for a JSONException thrown by onLoginResponse: it clears only the
   * password field, shows the inline error and then reports a SlideShare failure.
   */
  private void onLoginError(Exception e) {
    if (e != null) Timber.w(e, "Error while logging in: " + e.getMessage());
    mPassword.setText("");
    mState = State.ERROR;
    refresh();
    mActivity.onLoginFailure(AuthenticatorActivity.LoginService.SLIDESHARE);
  }

}

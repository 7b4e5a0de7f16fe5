/*
 * Shows the first sign-in screen, with a Facebook button, a LinkedIn button, a SlideShare link and
 * a terms link, and swaps all of them for a loading view while a sign-in runs. State holds which
 * of the two screens is showing, and refresh() applies it to the views. A LinkedIn click tries
 * single sign-on first. Facebook sign-in starts when onFacebookLoginSuccess receives an access
 * token. Network requests are tagged with this fragment's hashCode so cancelLoginRequests can drop
 * them. Every result reaches the hosting AuthenticatorActivity through onLoginResponse or
 * onLoginFailure.
 */
package net.zenvilia.mobile.authenticator.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.widget.LoginButton;
import com.linkedin.android.liauthlib.LiAuthInterface;
import com.linkedin.android.perftimer.PerfTimer;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.FeatureFlag;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.ApiErrorListener;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.ui.OnBackPressListener;
import net.zenvilia.mobile.ui.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MainFragment extends Fragment implements OnBackPressListener {

  /**
   * READY shows the sign-in choices and SIGNING_IN hides them behind the loading view; refresh()
   * is the only method that changes the views' visibility.
   */
  private enum State {
    READY, SIGNING_IN
  }

  private State mState;
  private AuthenticatorActivity mActivity;

  private LoginButton mFbAuthButton;
  private Button mLiAuthButton;
  private TextView mSsAuthLink;
  private TextView mTermsOfServiceLink;
  private TextView mLoginOrCreate;
  private View mLoading;
  private View mLogo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cast throws ClassCastException if any other activity hosts this fragment; every login
    // result is reported through this reference.
    mActivity = (AuthenticatorActivity) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.authenticator_main_fragment, container, false);
    mFbAuthButton = (LoginButton) layout.findViewById(R.id.facebook_login);
    // Asks for the email read permission when the Facebook button starts a login.
    mFbAuthButton.setReadPermissions("email");
    final LiAuthInterface linkedinAuthInterface = App.getInstance().getLinkedinAuthInterface();

    // True means a shared LinkedIn session was found, so the cookie login runs behind the loading
    // view; false hands off to the activity's separate LinkedIn fragment instead.
    final LinkedinLoginHelper.SSOListener ssoListener = new LinkedinLoginHelper.SSOListener() {
      @Override
      public void onComplete(boolean sharedLiSessionSucceeded) {
        if (sharedLiSessionSucceeded) {
          mState = State.SIGNING_IN;
          refresh();
          // Passes this fragment's hashCode as the request tag, the same value cancelLoginRequests
          // uses.
          LinkedinLoginHelper.loginWithLiAtCookies(getActivity(), linkedinAuthInterface,
              new LinkedinLoginHelper.Callback() {
                @Override
                public void onLoginSuccess(JSONObject jsonObject) {
                  try {
                    // A JSONException thrown while the activity handles the response is reported
                    // as a LinkedIn login failure, just like a request error.
                    mActivity.onLoginResponse(AuthenticatorActivity.LoginService.LINKEDIN, jsonObject);
                  } catch (JSONException e) {
                    MainFragment.this.onLoginError(AuthenticatorActivity.LoginService.LINKEDIN, e);
                  }
                }

                @Override
                public void onLoginError(Exception e) {
                  MainFragment.this.onLoginError(AuthenticatorActivity.LoginService.LINKEDIN, e);
                }
              }, MainFragment.this.hashCode());
        } else {
          mActivity.displayLinkedinFragment();
        }
      }
    };
    mLiAuthButton = (Button) layout.findViewById(R.id.linkedin_login);
    mLiAuthButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LinkedinLoginHelper.performSSO(getActivity(), linkedinAuthInterface, ssoListener);
      }
    });
    mLogo = layout.findViewById(R.id.logo);
    mSsAuthLink = (TextView) layout.findViewById(R.id.slideshare_login);
    mSsAuthLink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mActivity.displaySlideshareFragment();
      }
    });
    mTermsOfServiceLink = (TextView) layout.findViewById(R.id.terms_of_service);

    mTermsOfServiceLink.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(WebViewActivity.createStartIntent("https://www.linkedin.com/legal/pop/pop-user-agreement"));
      }
    });

    mLoginOrCreate = (TextView) layout.findViewById(R.id.signin_login_or_new_account);

    mLoading = layout.findViewById(R.id.loading);

    // All views are found before this point, so refresh can safely touch them; the screen starts
    // READY each time the view is rebuilt.
    mState = State.READY;
    refresh();

    // Stops the app-launch timer once the sign-in screen has been built.
    PerfTimer.stopTimer("slideshare_android_app_launch");

    return layout;
  }

  @Override
  public void onPause() {
    // Drops pending login requests first, then resets a running sign-in to READY, so coming back
    // shows the choices rather than a spinner that would never end.
    cancelLoginRequests();
    if (mState == State.SIGNING_IN) {
      mState = State.READY;
      refresh();
    }
    super.onPause();
  }

  @Override
  public boolean handleBackPress() {
    // Returns true only after aborting a running sign-in; while READY it returns false and leaves
    // the press to the caller.
    if (mState == State.SIGNING_IN) {
      cancelLoginRequests();
      mState = State.READY;
      refresh();
      return true;
    } else {
      return false;
    }
  }

  private void refresh() {
    switch (mState) {
      case READY:
        mLogo.setVisibility(View.VISIBLE);
        mFbAuthButton.setVisibility(View.VISIBLE);
        // The LinkedIn button appears only while the loginWithLinkedin flag is on; SIGNING_IN
        // hides it either way.
        mLiAuthButton.setVisibility(FeatureFlag.loginWithLinkedin.value() ? View.VISIBLE : View.GONE);
        mSsAuthLink.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);

        mTermsOfServiceLink.setVisibility(View.VISIBLE);
        mLoginOrCreate.setVisibility(View.VISIBLE);
        break;
      case SIGNING_IN:
        mLogo.setVisibility(View.GONE);
        mFbAuthButton.setVisibility(View.GONE);
        mLiAuthButton.setVisibility(View.GONE);
        mSsAuthLink.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);

        mTermsOfServiceLink.setVisibility(View.GONE);
        mLoginOrCreate.setVisibility(View.GONE);
        break;
    }
  }

  /**
   * Sends the Facebook token to the backend, tagged with hashCode so a pause or a back press can
   * cancel it, and switches to SIGNING_IN once the request has been queued.
   */
  protected void onFacebookLoginSuccess(final String facebookAccessToken) {
    Timber.d("Authenticating to SlideShare backend with Facebook access token");
    VolleyClient.getInstance().loginWithFacebook(mActivity, facebookAccessToken, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        try {
          mActivity.onLoginResponse(AuthenticatorActivity.LoginService.FACEBOOK, response);
        } catch (JSONException e) {
          onLoginError(AuthenticatorActivity.LoginService.FACEBOOK, e);
        }
      }
    }, new ApiErrorListener() {
      @Override
      public void onError(ApiException exception) {
        // With no network a toast is shown, but the attempt still ends as a Facebook login
        // failure.
        if (exception instanceof NoNetworkErrorException) {
          Util.showNoNetworkToast();
        }
        onLoginError(AuthenticatorActivity.LoginService.FACEBOOK, exception);
      }
    }, hashCode());
    mState = State.SIGNING_IN;
    refresh();
  }

  private void cancelLoginRequests() {
    VolleyClient.getInstance().cancelRequests(hashCode());
    // Both onPause and handleBackPress call this, so cancelling also clears the Facebook session.
    Util.clearFacebookSession();
  }

  private void onLoginError(final AuthenticatorActivity.LoginService loginService, final Exception e) {
    // A null exception is allowed and only skips the log; the screen goes back to READY before the
    // activity is told of the failure.
    if (e != null) {
      Timber.e(e, "Error occurred when logging in: " + e.getMessage());
    }
    mState = State.READY;
    refresh();
    mActivity.onLoginFailure(loginService);
  }
}

/*
 * Shows the login menu: Facebook, LinkedIn and SlideShare buttons, a progress view, and optionally
 * the first slide of a slideshow fetched by id. A two-value state drives the UI: SIGNING_IN shows
 * progress, READY shows the buttons and hint. A fresh view starts in SIGNING_IN and moves to READY
 * when the LinkedIn SSO check returns with no Facebook token, or when a Facebook login is
 * cancelled or fails. A Facebook token that includes the email permission starts FbLoginTask; a
 * token without it leads to a dialog that asks again. The state survives recreation through the
 * saved instance bundle.
 */
package net.zenvilia.mobile.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.linkedin.android.imageloader.LiImageView;
import com.linkedin.android.perftimer.PerfTimer;
import com.nbarraille.loom.Loom;
import com.nbarraille.loom.events.SuccessEvent;
import com.nbarraille.loom.listeners.LoomListener;
import com.nbarraille.loom.listeners.UiThreadListener;

import java.util.Arrays;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.authenticator.ui.LinkedinLoginHelper;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.tasks.FbLoginTask;
import net.zenvilia.mobile.tasks.FetchSlideshowBySSIdTask;
import net.zenvilia.mobile.tasks.FetchSlideshowBySSIdTask$Success;
import net.zenvilia.mobile.tasks.LiLoginTask;
import net.zenvilia.mobile.ui.OnBackPressListener;

import timber.log.Timber;

public class MainFragment extends Fragment implements OnBackPressListener {
  private Button facebookButton;
  private CallbackManager callbackManager;
  private AccessTokenTracker accessTokenTracker;
  /**
   * Gets the result of the LinkedIn SSO check that each onResume requests.
   */
  LinkedinLoginHelper.SSOListener ssoListener;
  Button linkedinButton;
  /**
   * Set by the SSO check; it decides whether the LinkedIn button starts LiLoginTask directly or
   * opens the activity's LinkedIn sign-in screen.
   */
  boolean linkedinSsoAvailable = false;
  /**
   * Assigned in onAttach and cleared in onDetach; the button handlers use it, so they rely on the
   * fragment being attached.
   */
  LoginActivity loginActivity;
  /**
   * Read from the arguments; only positive values trigger a fetch.
   */
  private int displayedSlideshowId;
  LiImageView slideshowImage;
  View slideshowImageContainer;
  private View progressView;
  private View loginButtonsView;
  private Button slideshareButton;
  private TextView statusText;
  private View loginHintView;
  /**
   * Read only in onCreateView, so it must be set before the view is created.
   */
  private boolean showStatus = false;

  /**
   * Stays null until onCreateView assigns it.
   */
  MainFragment.State state;

  enum State {READY, SIGNING_IN}

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      // getInt returns 0 when the key is missing, and the check below skips 0.
      this.displayedSlideshowId = arguments.getInt("displayedSlideshowId");
      if (displayedSlideshowId > 0) {
        Loom.execute(new FetchSlideshowBySSIdTask(displayedSlideshowId));
      }
    }
    // LoginManager results arrive through onActivityResult, which passes them to this manager,
    // which then calls facebookCallback.
    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
    // The Facebook AccessTokenTracker starts tracking when it is constructed; onDestroy stops it.
    accessTokenTracker = new AccessTokenTracker() {
      @Override
      protected void onCurrentAccessTokenChanged(final AccessToken oldAccessToken, final AccessToken currentAccessToken) {
        // A null current token means the user logged out.
        if (currentAccessToken == null) {
          // User logged out
          LoginManager.getInstance().logOut();
        } else if (hasEmailPermission(currentAccessToken)) {
          Loom.execute(new FbLoginTask(currentAccessToken.getToken()));
        } else {
          showEmailPermissionDialog();
        }
      }
    };

    // initializing the LinkedIn button with another identity name
    // than 'LinkedIn' if we find a single sign on application.
    ssoListener = new LinkedinLoginHelper.SSOListener() {
      @Override
      public void onComplete(final boolean isAvailable, final String identityName) {
        Timber.e("Finished initializing linkedin sso: SSO available: %s", isAvailable);
        linkedinSsoAvailable = isAvailable;
        // Because a fresh view starts in SIGNING_IN, this callback is what reveals the buttons; if
        // a Facebook token exists, the progress view stays.
        if (AccessToken.getCurrentAccessToken() == null && state == State.SIGNING_IN) {
          // no facebook token, show the login buttons again.
          state = MainFragment.State.READY;
          updateStateViews();
        }
        // getString needs an attached fragment, and the callback may arrive after detach.
        if (isAvailable && identityName != null && isAdded()) {
          linkedinButton.setText(getString(R.string.login_menu_button_li_sso, identityName));
        }
      }
    };
  }

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    this.loginActivity = (LoginActivity) activity;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    this.loginActivity = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, so SSO availability and the button label are refreshed each time.
    LinkedinLoginHelper.requestSsoCookies(ssoListener);
  }

  /**
   * The id is kept in the arguments bundle, so it is still there when the fragment is recreated.
   */
  public static MainFragment newInstance(final int displayedSlideshowId) {
    MainFragment fragment = new MainFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("displayedSlideshowId", displayedSlideshowId);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Handles the "fetch_slideshow_by_ss_id" task that onCreate starts; it is registered only
   * between onStart and onStop.
   */
  private LoomListener loomListener = new UiThreadListener() {
    @Override
    public void onSuccess(SuccessEvent event) {
      onSlideshowFetched((FetchSlideshowBySSIdTask$Success) event);
    }

    @Override
    public void onSuccessEvent(Object o) {
      // Both callbacks assume the event is a FetchSlideshowBySSIdTask$Success.
      onSlideshowFetched((FetchSlideshowBySSIdTask$Success) o);
    }

    /** Shows the first slide of the fetched slideshow. */
    public void onSlideshowFetched(FetchSlideshowBySSIdTask$Success event) {
      // Loads slide index 0 at the big_square_size dimension, then reveals the container that was
      // hidden until then.
      ImageLoaderClient.loadSlideImage(event.slideshow.getSlideImageUrl(0), slideshowImage,
          getResources().getInteger(R.integer.big_square_size), null, null);
      slideshowImageContainer.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public String taskName() {
      return "fetch_slideshow_by_ss_id";
    }
  };

  @Override
  public void onStart() {
    super.onStart();
    Loom.registerListener(loomListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    Loom.unregisterListener(loomListener);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_login_menu, container, false);

    statusText = (TextView) rootView.findViewById(R.id.login_status_text);
    // Visibility is fixed once, when the view is built; later changes to showStatus do not affect
    // it.
    statusText.setVisibility(isShowStatus() ? View.VISIBLE : View.GONE);
    facebookButton = (Button) rootView.findViewById(R.id.login_menu_button_fb);
    facebookButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        requestEmailPermission();
      }
    });
    slideshowImage = (LiImageView) rootView.findViewById(R.id.login_slideshow_image);
    slideshowImageContainer = rootView.findViewById(R.id.login_slideshow_image_container);

    loginHintView = rootView.findViewById(R.id.login_hint_text);

    linkedinButton = (Button) rootView.findViewById(R.id.login_menu_button_li);
    linkedinButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(final View v) {
        // With SSO available, the LinkedIn button shows progress and starts LiLoginTask(false)
        // directly; otherwise the activity replaces this fragment with the LinkedIn sign-in
        // screen.
        if (linkedinSsoAvailable) {
          showSigningIn();
          Loom.execute(new LiLoginTask(false));
        } else {
          loginActivity.showLinkedinSignin();
        }
      }
    });
    loginButtonsView = rootView.findViewById(R.id.login_menu_buttons_container);

    slideshareButton = (Button) rootView.findViewById(R.id.login_menu_button_ss);
    slideshareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        loginActivity.showSlideshareSignin();
      }
    });
    progressView = rootView.findViewById(R.id.progress);

    // A fresh view waits in SIGNING_IN until the SSO callback; a restored view uses its saved
    // state, falling back to READY if the bundle holds none.
    if (savedInstanceState == null) {
      state = State.SIGNING_IN;
    } else {
      MainFragment.State state = (MainFragment.State) savedInstanceState.getSerializable("state");
      this.state = state != null ? state : State.READY;
    }

    updateStateViews();
    // Ends the app-launch timer once the login menu's view is built.
    PerfTimer.stopTimer("slideshare_android_app_launch");
    return rootView;
  }

  /** {@inheritDoc} */
  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("state", this.state);
  }

  @Override
  public boolean handleBackPress() {
    // Back is swallowed while a sign-in is in progress; returning false lets the activity handle
    // it normally.
    return this.state == State.SIGNING_IN;
  }

  /** {@inheritDoc} */
  @Override
  public void onDestroy() {
    super.onDestroy();
    accessTokenTracker.stopTracking();
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The Facebook login was started with this fragment, so its result arrives here and must be
    // forwarded for facebookCallback to fire.
    callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Needs the views bound in onCreateView and a non-null state.
   */
  final void updateStateViews() {
    switch (state) {
      case SIGNING_IN:
        loginButtonsView.setVisibility(View.GONE);
        loginHintView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        break;
      case READY:
        loginButtonsView.setVisibility(View.VISIBLE);
        loginHintView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        break;
    }
  }

  protected void showSigningIn() {
    state = MainFragment.State.SIGNING_IN;
    updateStateViews();
  }

  /**
   * Besides restoring the buttons, shows a toast when Util reports no network.
   */
  protected void showReady() {
    state = MainFragment.State.READY;
    updateStateViews();
    if (!Util.isNetworkAvailable()) {
      Util.showNoNetworkToast();
    }
  }

  private FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
    @Override
    public void onCancel() {
      showReady();
    }

    @Override
    public void onError(FacebookException exception) {
      showReady();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
      // A successful Facebook login only switches to progress here; the server login starts from
      // the token tracker.
      showSigningIn();
    }
  };

  private boolean hasEmailPermission(AccessToken accessToken) {
    // Checks whether the token's granted permission set contains "email".
    return accessToken.getPermissions().contains("email");
  }

  /**
   * "Yes" asks for the email permission again; "No" logs out of Facebook and returns to READY.
   */
  final void showEmailPermissionDialog() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(getString(R.string.login_email_permission_dialog_title));
    builder.setMessage(getString(R.string.login_email_permission_dialog_message));
    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestEmailPermission();
      }
    });
    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which) {
        LoginManager.getInstance().logOut();
        dialog.dismiss();
        showReady();
      }
    });
    builder.setIcon(android.R.drawable.ic_dialog_alert);
    builder.show();
  }

  final void requestEmailPermission() {
    // Passing this fragment routes the result to this fragment's onActivityResult.
    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
  }

  public void setShowStatus(final boolean showStatus) {
    this.showStatus = showStatus;
  }

  public boolean isShowStatus() {
    return showStatus;
  }
}

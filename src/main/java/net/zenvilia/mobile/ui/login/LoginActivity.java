/*
 * Hosts the login flow. On first creation it puts a MainFragment into the content area, optionally
 * carrying a slideshow id from the intent. When the user picks a service, it swaps in sign-in
 * fragments on the back stack. A Loom listener, registered only between onResume and onPause,
 * takes results of the task named "login_task": success opens either the intent's redirect target
 * or MainActivity and finishes, while failure returns a visible main fragment to its ready state.
 * Back presses go first to a content fragment that implements OnBackPressListener.
 */
package net.zenvilia.mobile.ui.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.linkedin.android.perftimer.PerfTimer;
import com.nbarraille.loom.Loom;
import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;
import com.nbarraille.loom.listeners.GenericUiThreadListener;
import com.nbarraille.loom.listeners.LoomListener;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.authenticator.ui.LinkedinSigninFragment;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.OnBackPressListener;
import net.zenvilia.mobile.ui.SlideshareActivity;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.utils.RedirectInfo;

import timber.log.Timber;

/**
 * Activity which displays login screen to the user.
 */
public class LoginActivity extends SlideshareActivity {

  /**
   * Holds the "display_ss_id" extra, or -1 when it is absent; it is assigned only on first
   * creation, so after recreation it keeps the default 0.
   */
  private int displaySsId;

  @Override
  protected Feature[] getFeatures() {
    return new Feature[0];
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (!Util.isTabletActivity(this)) {
      // disable rotation for the given activity
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // A restored activity gets its "main" fragment back from the fragment manager, so adding it
    // again would stack a second copy; the page view is likewise sent only once.
    if (savedInstanceState == null) {
      displaySsId = getIntent().getIntExtra("display_ss_id", -1);
      MainFragment fragment;
      if (displaySsId != -1) {
        fragment = MainFragment.newInstance(displaySsId);
      } else {
        fragment = new MainFragment();
      }
      getSupportFragmentManager()
          .beginTransaction()
          .replace(android.R.id.content, fragment, "main")
          .commit();
      // Commit only schedules the transaction, so the fragment's onCreateView, which reads this
      // flag, has not run yet and still sees the value.
      fragment.setShowStatus(isDeepLinking(getIntent()));

      LITrackingClient.setCurrentPage("login_all");
      LITrackingClient.sendPageView("login_all");
    }
    // we don't want an action bar
    getSupportActionBar().hide();
  }

  @Override
  public void onBackPressed() {
    final Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
    // The press is consumed when the fragment returns true; for example, MainFragment swallows it
    // while in SIGNING_IN.
    if (!(fragment instanceof OnBackPressListener) || !((OnBackPressListener)fragment).handleBackPress()) {
      super.onBackPressed();
    }
  }

  /** Listener which handles the login task result. */
  private LoomListener loomListener = new GenericUiThreadListener() {
    // The Object-typed callbacks cast the event and forward it to the typed handlers below.
    @Override
    public void onFailureEvent(Object o) {
      onFailure((FailureEvent) o);
    }

    @Override
    public void onSuccessEvent(Object o) {
      onSuccess((SuccessEvent) o);
    }

    @Override
    public void onSuccess(SuccessEvent o) {
      Timber.d("On login success");
      PerfTimer.stopTimer("slideshare_android_login");
      // A "redirect_info" extra lets the user continue to that destination after login; without it
      // the user lands on MainActivity.
      final RedirectInfo redirectInfo = getIntent().getParcelableExtra("redirect_info");
      final Intent intent = redirectInfo == null
          ? new Intent(LoginActivity.this, MainActivity.class)
          : redirectInfo.toIntent();
      startActivity(intent);
      // Finishing removes the login screen, so Back from the next screen does not return here.
      finish();
    }

    @Override
    public void onFailure(FailureEvent failureEvent) {
      // Found by its "main" tag; while a sign-in fragment has replaced it, it is not visible and
      // is left as it is.
      final MainFragment fragment = (MainFragment)getSupportFragmentManager().findFragmentByTag("main");
      if (fragment != null && fragment.isVisible()) {
        fragment.showReady();
      }
    }

    @NonNull
    @Override
    public String taskName() {
      // Only task results published under this name reach the listener.
      return "login_task";
    }
  };

  @Override
  public void onResume() {
    super.onResume();
    // Registration covers only the resumed period, so results that arrive while the activity is
    // paused are not handled here.
    Loom.registerListener(loomListener);
  }

  @Override
  protected void onPause() {
    Loom.unregisterListener(loomListener);
    super.onPause();
  }

  /**
   * True only when a "redirect_info" extra exists and the intent built from it has
   * INTENT_PARAM_DEEPLINKING set to true.
   */
  private boolean isDeepLinking(Intent intent) {
    RedirectInfo redirectInfo = intent.getParcelableExtra("redirect_info");
    if (redirectInfo == null) {
      return false;
    } else {
      return redirectInfo.toIntent().getBooleanExtra("INTENT_PARAM_DEEPLINKING", false);
    }
  }

  public void showSlideshareSignin() {
    final Fragment fragment = new SlideshareSigninFragment();
    // Adding to the back stack lets Back or popBackStack bring the main fragment back.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(android.R.id.content, fragment)
        .addToBackStack("main")
        .commit();
    LITrackingClient.sendPageView("sslogin");
  }

  public void showLinkedinSignin() {
    final Fragment fragment = new LinkedinSigninFragment();
    getSupportFragmentManager()
        .beginTransaction()
        .replace(android.R.id.content, fragment)
        .addToBackStack("main")
        .commit();
    LITrackingClient.sendPageView("lilogin");
  }

  /**
   * Popping undoes the last sign-in fragment transaction, so the user returns to the screen
   * beneath it before the toast appears.
   */
  public void showLoginError() {
      getSupportFragmentManager().popBackStack();
      Toast.makeText(this, getString(R.string.toast_login_error), Toast.LENGTH_SHORT).show();
  }

  /** After a password reset request went through: back to the sign-in form with a confirmation. */
  public void showPasswordResetConfirmation() {
      getSupportFragmentManager().popBackStack();
      Toast.makeText(this, getString(R.string.signin_password_reset_confirmation), Toast.LENGTH_SHORT).show();
  }

  public enum LoginService {
    FACEBOOK, LINKEDIN, SLIDESHARE;
  }
}

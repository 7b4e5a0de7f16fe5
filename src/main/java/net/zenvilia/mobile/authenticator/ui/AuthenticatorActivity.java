/*
 * Hosts the sign-in screens as fragments and turns a successful login response into an
 * AccountManager account. A private State picks which of three fragments refresh() puts in the
 * content view. The display methods and onBackPressed change that state, and onSaveInstanceState
 * and onCreate carry it across recreation. Fragments report back through onLoginResponse,
 * onLoginFailure and onSlidesharePasswordResetResponse, while Facebook session changes arrive in
 * onFacebookStatusChange and are passed on to the main fragment. On success the account is stored,
 * the result goes back to the caller, metrics are posted and content refreshes are scheduled.
 */
package net.zenvilia.mobile.authenticator.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.authenticator.Authenticator;
import net.zenvilia.mobile.providers.SyncAdapter;
import net.zenvilia.mobile.providers.SyncUtils;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.OnBackPressListener;
import net.zenvilia.mobile.ui.SlideshareActivity;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AuthenticatorActivity extends FragmentAccountAuthenticatorActivity {
    /**
     * Bundle key under which mState is saved, so the shown fragment comes back after the activity
     * is recreated.
     */
    private static final String KEY_STATE = "authenticatoractivity_state";

    /**
     * Selects the fragment refresh() shows and the page trackPageView() reports; MAIN is the base
     * screen, and the other two states sit on the back stack above it.
     */
    private State mState;

    MainFragment mMainFragment;
    SlideshareSigninFragment mSlideshareFragment;
    LinkedinSigninFragment mLinkedinFragment;
    /**
     * When true, onLoginResponse registers the account with AccountManager before storing its
     * data; onCreate sets it to true and nothing else in this class changes it.
     */
    private boolean mIsNewAccount;

    @Override
    protected SlideshareActivity.Feature[] enabledFeatures() {
        return new SlideshareActivity.Feature[]{
                SlideshareActivity.Feature.FACEBOOK_HELPER,
                SlideshareActivity.Feature.LEANPLUM
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait; on tablet layouts the orientation is left to the system.
        if(!Util.shouldShowTabletUI(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The three fragments are created once per onCreate, and every later refresh() swaps these
        // same instances in and out.
        mMainFragment = new MainFragment();
        mSlideshareFragment = new SlideshareSigninFragment();
        mLinkedinFragment = new LinkedinSigninFragment();

        // MAIN is committed first so that a restored SLIDESHARE or LINKEDIN state, whose
        // transaction goes onto the back stack, has the main fragment beneath it to return to.
        mState = State.MAIN;
        refresh();

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_STATE)) {
            mState = (State) savedInstanceState.getSerializable(KEY_STATE);
            refresh();
        }

        mIsNewAccount = true;

        getSupportActionBar().hide();

        Util.clearFacebookSession();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_STATE, mState);
    }

    @Override
    public void onBackPressed() {
        // A visible fragment that consumes the press, such as the LinkedIn form cancelling a
        // pending login, stops it here; the cast means each visible fragment has to implement
        // OnBackPressListener.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                if (((OnBackPressListener) f).handleBackPress()) {
                    return;
                }
            }
        }

        // No child uses back press. Revert to default behaviour
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            // One back-stack entry means a sign-in fragment is on top of the main one, so this
            // press returns to the main screen; its page is reported here because no refresh()
            // runs on that path.
            LITrackingClient.moveToPage("login_all");
            LITrackingClient.postDisplayMetric("login_all");
        }
        // Either the stack pops back to the main fragment, or with an empty stack super finishes
        // the activity; in both cases MAIN is the correct state.
        mState = State.MAIN;
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the current state's page each time the activity returns to the foreground.
        trackPageView();
    }

    public void displaySlideshareFragment() {
        // The state is set before refresh() and trackPageView() because both switch on mState.
        mState = State.SLIDESHARE;
        refresh();
        trackPageView();
    }

    public void displayLinkedinFragment() {
        mState = State.LINKEDIN;
        refresh();
        trackPageView();
    }

    /**
     * Method called when there is a successful response from the reset password endpoint
     */
    public void onSlidesharePasswordResetResponse() {
        String message = getString(R.string.signin_password_reset_confirmation);
        // The Slideshare fragment is told not to reopen the keyboard, then the top back-stack
        // entry is popped before the confirmation toast is shown.
        mSlideshareFragment.setOpenKeyboardUponResuming(false);
        getSupportFragmentManager().popBackStack();

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Method called when there is a successful response from one of the login endpoints
     */
    public void onLoginResponse(LoginService service, JSONObject response) throws JSONException {
        // These required reads throw JSONException on a missing key before any account is touched.
        // Preferences are read with opt instead, so a response without them passes null to
        // setUserPreferences.
        String accessToken = response.getString("access_token");
        long accessTokenTtl = response.getLong("expires_in");
        String refreshToken = response.getString("refresh_token");
        JSONObject userInfo = response.getJSONObject("user");

        String username = userInfo.getString("login");
        String email = userInfo.getString("email");
        String userId = userInfo.getString("id");

        Util.setUserPreferences(response.optJSONObject("preferences"));

        // The account is keyed by login name and type, so signing in again as the same user refers
        // to the same Account.
        Account account = new Account(username, "net.zenvilia.mobile.account");
        AccountManager am = AccountManager.get(this);

        if (mIsNewAccount) {
            Timber.d("Adding account to account manager");
            am.addAccountExplicitly(account, null, null);
        }

        // Runs after addAccountExplicitly, so the account it writes tokens and user data to is
        // already registered.
        Authenticator.createUserData(this, account, accessToken, accessTokenTtl, refreshToken,
                userInfo, email);

        Util.setLeanplumUserId(username);
        LITrackingClient.getInstance().setSlideShareUserIdToTrackingHeader(userId);

        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, username);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE,
                "net.zenvilia.mobile.account");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, accessToken);

        // The extras go back to the AccountManager request that launched this activity, and the
        // same intent is also set as the activity result.
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        // finish() only schedules the end of the activity, so the tracking and sync scheduling
        // below still run in this call.
        finish();

        trackLoginSuccess(service);

        // Refresh newsfeed when a user logs in
        Bundle extras = new Bundle();
        extras.putBoolean("SYNC_NEWSFEED_TRIGGER_NOTIFICATION", true);
        // The newsfeed refresh carries the SYNC_NEWSFEED_TRIGGER_NOTIFICATION flag, while the
        // featured-content refresh gets no extras.
        SyncUtils.scheduleRefresh(
                getApplicationContext(),
                EnumSet.of(SyncAdapter.SyncType.NEWSFEED),
                extras,
                345600L);

        // Refresh featured content
        SyncUtils.scheduleRefresh(
                getApplicationContext(),
                EnumSet.of(SyncAdapter.SyncType.FEATURED),
                null,
                86400L);
    }

    /**
     * Method called when there is an error from one of the login endpoints
     */
    public void onLoginFailure(LoginService service) {
        // Only a metric is posted; the calling fragment keeps its own form state.
        trackLoginFailure(service);
    }

    private void trackLoginSuccess(LoginService service) {
        // The success metric starts from the app metadata map and adds signInMethod; the failure
        // metric below uses a fresh map holding only that key.
        Map<String, String> params = App.getInstance().getMetadata();
        params.put("signInMethod", getSigninMethodName(service));
        LITrackingClient.postEventMetric("signin_success", params);
    }

    private void trackLoginFailure(LoginService service) {
        HashMap<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("signInMethod", getSigninMethodName(service));
        LITrackingClient.postEventMetric("signin_error", eventParams);
    }

    private String getSigninMethodName(LoginService service) {
        final String signinMethod;
        // Maps each LoginService to its metric value, for example LINKEDIN gives "linkedin"; a
        // null service throws NullPointerException at the switch itself.
        switch (service) {
            case FACEBOOK:
                signinMethod = "facebook";
                break;
            case LINKEDIN:
                signinMethod = "linkedin";
                break;
            case SLIDESHARE:
                signinMethod = "slideshare";
                break;
            default:
                throw new IllegalArgumentException("Login service " + service + " is not supported");
        }
        return signinMethod;
    }

    private void refresh() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // LINKEDIN and SLIDESHARE replace the content and push an entry named main, so back
        // returns to the main fragment, while MAIN replaces without an entry. moveToPage runs
        // here, but the display metric is left to trackPageView.
        switch (mState) {
            case LINKEDIN:
                transaction.replace(android.R.id.content, mLinkedinFragment).addToBackStack("main");
                LITrackingClient.moveToPage("lilogin");
                break;
            case MAIN:
                transaction.replace(android.R.id.content, mMainFragment);
                LITrackingClient.moveToPage("login_all");
                break;
            case SLIDESHARE:
                transaction.replace(android.R.id.content, mSlideshareFragment).addToBackStack("main");
                LITrackingClient.moveToPage("sslogin");
                break;
            default:
                throw new IllegalStateException("State " + mState + " is not supported");
        }
        transaction.commit();
    }

    private void trackPageView() {
        switch (mState) {
            case LINKEDIN:
                LITrackingClient.postDisplayMetric("lilogin");
                break;
            case MAIN:
                LITrackingClient.postDisplayMetric("login_all");
                break;
            case SLIDESHARE:
                LITrackingClient.postDisplayMetric("sslogin");
                break;
            default:
                // Unlike refresh(), an unknown state is only logged here, not thrown.
                Timber.e("State " + mState + " is not supported");
        }
    }

    @Override
    protected void onFacebookStatusChange(Session session, SessionState state,
                                          Exception exception) {
        // The exception is only logged; the state below still decides what happens next.
        if (exception != null) {
            Timber.w(exception, "Facebook error: " + exception.getMessage());
            exception.printStackTrace();
        }

        // An opened session passes its access token to the main fragment to continue the Facebook
        // login. Of the closed states, only CLOSED_LOGIN_FAILED counts as a failure; any other
        // close is only logged.
        if (state.isOpened()) {
            Timber.d("Obtained Facebook Access Token");
            mMainFragment.onFacebookLoginSuccess(session.getAccessToken());
        } else if (state.isClosed()) {
            Timber.d("Logged out...");
            if (state == SessionState.CLOSED_LOGIN_FAILED) {
                onLoginFailure(LoginService.FACEBOOK);
            }
        }
    }

    /**
     * Fragments pass this to onLoginResponse and onLoginFailure to name the sign-in method in
     * metrics.
     */
    protected enum LoginService {
        FACEBOOK, LINKEDIN, SLIDESHARE
    }

    /**
     * Enum values are Serializable, which is what lets onSaveInstanceState put mState into the
     * Bundle.
     */
    private enum State {
        LINKEDIN, MAIN, SLIDESHARE
    }
}

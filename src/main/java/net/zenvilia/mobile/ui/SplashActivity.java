/*
 * Decides where a launch goes next and forwards there. The target class comes from the
 * INTENT_PARAM_NEXT_ACTIVITY extra, defaults to MainActivity and is restricted to a fixed set. The
 * new intent carries the input's data URI and its remaining extras. A signed-in user goes straight
 * to the target, and anyone else goes to LoginActivity with the target intent wrapped in a
 * RedirectInfo. The activity finishes within onCreate, and it repeats the base class's launch
 * tracking and active-count bookkeeping because it does not extend SlideshareActivity.
 */
package net.zenvilia.mobile.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.login.LoginActivity;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.ui.people.PeopleBrowserActivity;
import net.zenvilia.mobile.ui.player.PlayerActivity;
import net.zenvilia.mobile.utils.RedirectInfo;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

public class SplashActivity extends Activity {

    /**
     * Extra holding the fully qualified class name of the activity to open next; it is stripped
     * from the forwarded extras.
     */
    public static final String INTENT_PARAM_NEXT_ACTIVITY = "INTENT_PARAM_NEXT_ACTIVITY";

    private static final Class defaultActivity = MainActivity.class;

    /**
     * Only these three classes may be targets, and any other resolved class throws a
     * RuntimeException.
     */
    private static final Set allowedActivities = new HashSet() {{
        add(MainActivity.class);
        add(PlayerActivity.class);
        add(PeopleBrowserActivity.class);
    }};

    private boolean isFirstStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate() - %s", hashCode());

        super.onCreate(savedInstanceState);

        if (!Util.isTabletActivity(SplashActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The target is built before the login check, so an unknown or disallowed class name
        // throws whether or not the user is signed in.
        Intent nextIntent = buildRedirectIntent(getIntent());

        if(SharedPrefUtils.isLoggedIn()) {
            Timber.d("User is already signed in");
            startActivity(nextIntent);
        } else {
            Timber.d("User is not signed in");
            Intent loginIntent = new Intent(this, LoginActivity.class);
            // The target intent travels to LoginActivity inside a RedirectInfo under the
            // "redirect_info" extra.
            loginIntent.putExtra("redirect_info", new RedirectInfo(nextIntent));
            startActivity(loginIntent);
        }

        isFirstStart = savedInstanceState == null;

        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (isFirstStart) {
            LITrackingClient.getInstance().trackLaunch(getIntent());
        }

        // Incremented here and decremented in onStop, the same bookkeeping the base activity class
        // does.
        App.getInstance().setNumOfActiveActivities(App.getInstance().getActiveActivityCount() + 1);
    }

    @Override
    protected void onStop() {
        super.onStop();

        App.getInstance().setNumOfActiveActivities(App.getInstance().getActiveActivityCount() - 1);
        if (!isChangingConfigurations()) {
            LITrackingClient.getInstance().trackBackground();
        }
    }

    /**
     * Builds an intent that will redirect this activity to the next step in the authorization flow.
     */
    private Intent buildRedirectIntent(Intent inputIntent) {
        Class targetClass = resolveTargetClass(inputIntent);

        Intent outputIntent = new Intent(this, targetClass);

        outputIntent.setData(inputIntent.getData());
        outputIntent.putExtras(extractExtras(inputIntent));

        return outputIntent;
    }

    private Bundle extractExtras(Intent inputIntent) {
        Bundle retBundle;

        // With no extras an empty Bundle is returned, so putExtras always receives a non-null
        // bundle.
        if(inputIntent.getExtras() == null ) {
            retBundle = new Bundle();
        } else {
            retBundle = inputIntent.getExtras();
            // The routing key is removed so the next activity does not see it.
            retBundle.remove(INTENT_PARAM_NEXT_ACTIVITY);
        }

        return retBundle;
    }

    /*
    Resolves the class named by INTENT_PARAM_NEXT_ACTIVITY, limited to the allowed activities
     */
    private Class resolveTargetClass(Intent inputIntent) {
        String className = inputIntent.getStringExtra(INTENT_PARAM_NEXT_ACTIVITY);
        Class retClass;

        if(className == null) {
            retClass = defaultActivity;
        } else {
            try {
                // For example, "net.zenvilia.mobile.ui.player.PlayerActivity" resolves and passes
                // the allowed-set check, while a misspelled name throws ClassNotFoundException,
                // which is rethrown as a RuntimeException.
                retClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                Timber.d(e, e.getMessage());
                throw new RuntimeException(e);
            }
        }

        if(!allowedActivities.contains(retClass)) {
            throw new RuntimeException("Trying to redirect to illegal activity: " + retClass.getName());
        }

        return retClass;
    }
}

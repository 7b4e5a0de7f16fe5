package net.zenvilia.mobile.ratings;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import net.zenvilia.mobile.R;

import timber.log.Timber;

/**
 * Class for a personalized dialog to prompt the user to rate the application. The prompt is
 * triggered based on certain actions performed in the application and some saved preferences.
 */
public class RatingsDialog extends Dialog {

    /**
     * Every key lives in the preferences file named by PREFS_FILE_NAME, so changing a key string
     * drops the stored value of that key for existing installs.
     */
    private static final String EVENT_COUNT_KEY = "KEY_RATINGS_PROMPT_EVENT_COUNTER";
    private static final String REMIND_LATER_KEY = "KEY_RATINGS_PROMPT_REMIND_LATER";
    private static final String REMIND_NEVER_KEY = "KEY_RATINGS_PROMPT_REMIND_NEVER";
    private static final String PREFS_FILE_NAME = "ratings_prompt_prefs";
    private static final String PLAY_STORE_APP_URL = "market://details?id=%s";
    private static final String PLAY_STORE_SITE_URL = "https://play.google.com/store/apps/details?id=%s";

    /**
     * Static fields reset to 0 when the process starts. If they are not set before
     * incrementEventCount, a threshold of 0 makes the very first event request the prompt.
     */
    private static int sEventCountReq;
    private static int sEventCountLaterReq;
    private static int sDaysSinceInstallReq;

    private RatingsListener mListener;

    /**
     * Sets the event count required to prompt the user for a Rating
     *
     * @param countRequired
     *            The required event count
     */
    public static void setLaunchCount(int countRequired) {
        sEventCountReq = countRequired;
    }

    /**
     * Sets the event count required to prompt the user for a Rating once "remind me later" option
     * has been selected
     *
     * @param countRequired
     *            The required event count
     */
    public static void setRemindInterval(int countRequired) {
        sEventCountLaterReq = countRequired;
    }

    /**
     * Sets how many days must have passed since the app was first installed before the first
     * prompt
     *
     * @param days
     *            The required number of days
     */
    public static void setDaysSinceInstall(int days) {
        sDaysSinceInstallReq = days;
    }

    private static long getDaysSinceInstall(Context context) {
        try {
            long installTime = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            return (System.currentTimeMillis() - installTime) / (24L * 60 * 60 * 1000);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Increments the rating prompt event counter unless the remind never option is selected. If
     * the counter reaches the required count (the "later" count once remind later has been
     * selected), it returns true to indicate the prompt should be shown, else it returns false.
     *
     * @param context
     *            The Application context
     * @return <code>true</code> if the rating prompt should be shown to the user,
     *         <code>false</code> if otherwise
     */
    public static boolean incrementEventCount(Context context) {
        // Once remind never is stored, the counter stops and this method always returns false.
        // Nothing in this class clears that flag.
        if (!getRemindNever(context)) {
            int eventCount = getSharedPrefs(context).getInt(EVENT_COUNT_KEY, 0);
            eventCount++;
            Timber.d("Event count: " + eventCount);

            SharedPreferences.Editor sharedPrefs = getSharedPrefsForEdit(context);
            sharedPrefs.putInt(EVENT_COUNT_KEY, eventCount);
            savePrefs(sharedPrefs);

            // The re-read sees the new count because apply() updates the in-memory preferences
            // right away. The result stays true on every later call past the threshold until a
            // button stores later or never. For example, with sEventCountReq 5, events 5, 6, 7 and
            // onward all return true.
            if ((!getRemindLater(context) && getEventCount(context) >= sEventCountReq
                    && getDaysSinceInstall(context) >= sDaysSinceInstallReq)
                || (getRemindLater(context) && getEventCount(context) >= sEventCountLaterReq)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the "Remind me Later" option is enabled or disabled. When enabled, also resets the
     * rating event counter.
     *
     * @param remindLater
     *            Indicates whether the "Remind me Later" option is enabled
     * @param context
     *            The application context
     */
    private static void setRemindLater(boolean remindLater, Context context) {
        SharedPreferences.Editor sharedPrefs = getSharedPrefsForEdit(context);
        sharedPrefs.putBoolean(REMIND_LATER_KEY, remindLater);
        savePrefs(sharedPrefs);
        // Resetting the count makes the "later" threshold count from zero after the choice. For
        // example, with sEventCountLaterReq 3, the prompt is requested again three events later.
        if (remindLater) {
            resetEventCount(context);
        }
    }

    /**
     * Sets the "Remind me Never" option is enabled or disabled
     *
     * @param remindNever
     *            Indicates whether the "Remind me Never" option is enabled
     * @param context
     *            The application context
     */
    private static void setRemindNever(boolean remindNever, Context context) {
        SharedPreferences.Editor sharedPrefs = getSharedPrefsForEdit(context);
        sharedPrefs.putBoolean(REMIND_NEVER_KEY, remindNever);
        savePrefs(sharedPrefs);
    }

    private static void resetEventCount(Context context) {
        SharedPreferences.Editor sharedPrefs = getSharedPrefsForEdit(context);
        sharedPrefs.putInt(EVENT_COUNT_KEY, 0);
        savePrefs(sharedPrefs);
    }

    private static boolean getRemindLater(Context context) {
        return getSharedPrefs(context).getBoolean(REMIND_LATER_KEY, false);
    }

    private static boolean getRemindNever(Context context) {
        return getSharedPrefs(context).getBoolean(REMIND_NEVER_KEY, false);
    }

    private static int getEventCount(Context context) {
        return getSharedPrefs(context).getInt(EVENT_COUNT_KEY, 0);
    }

    private static SharedPreferences.Editor getSharedPrefsForEdit(Context context) {
        // MODE_MULTI_PROCESS makes the file be re-read when another process has changed it.
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS).edit();
    }

    private static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    private static void savePrefs(SharedPreferences.Editor editor) {
        // apply() writes to disk asynchronously and reports no failure.
        editor.apply();
    }

    public RatingsDialog(Context context) {
        this(context, 0);
    }

    public RatingsDialog(Context context, int theme) {
        super(context, theme);

        // A window feature has to be requested before content is set, so this call must stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ratings_dialog);

        Button rateNowButton = (Button) findViewById(R.id.rate_now_button);
        Button rateLaterButton = (Button) findViewById(R.id.rate_later_button);
        Button rateNeverButton = (Button) findViewById(R.id.rate_never_button);

        rateNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateNow();
            }
        });

        rateLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateLater();
            }
        });

        rateNeverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateNever();
            }
        });
    }

    @Override
    public void cancel() {
        // A cancel (Back or touching outside) counts as "remind later" and resets the counter. The
        // listener is told before the dialog closes.
        rateCanceled();
        super.cancel();
    }

    public void setListener(RatingsListener listener) {
        this.mListener = listener;
    }

    /**
     * Called when the user selects the "Rate now" option
     */
    private void rateNow() {
        // The market: URI is used only when the Play Store package is present. Otherwise the web
        // page is opened.
        if (isPlayStoreInstalled()) {
            rateAppOnPlayStore();
        } else {
            rateAppOnPlaySite();
        }

        // Remind never is stored even if no activity could be started, so the prompt will not come
        // back after "Rate now".
        setRemindNever(true, getContext());
        dismiss();

        if (mListener != null) {
            mListener.onRateNowClicked();
        }
    }

    /**
     * Called when the user selects the "Remind me later" option
     */
    private void rateLater() {
        setRemindLater(true, getContext());
        dismiss();

        if (mListener != null) {
            mListener.onRateLaterClicked();
        }
    }

    /**
     * Called when the user selects the "Remind me never" option
     */
    private void rateNever() {
        setRemindNever(true, getContext());
        dismiss();

        if (mListener != null) {
            mListener.onRateNeverClicked();
        }
    }

    /**
     * called when the user dismisses the Dialog by an action other than button clicks (hitting
     * "Back" button or touching outside)
     */
    private void rateCanceled() {
        setRemindLater(true, getContext());

        if (mListener != null) {
            mListener.onRateCanceled();
        }
    }

    /**
     * Starts an activity to take the user to your app on standard Play Store app
     */
    private void rateAppOnPlayStore() {
        Context context = getContext();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                    PLAY_STORE_APP_URL, context.getPackageName()))));
        } catch (ActivityNotFoundException ex) {
            // A failure to start the store is only logged. Dismissal and the remind-never flag
            // still follow in rateNow.
            Timber.e(ex, ex.getMessage());
        }
    }

    /**
     * Starts an activity to take the user to your app on Play Store website
     */
    private void rateAppOnPlaySite() {
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format(PLAY_STORE_SITE_URL, context.getPackageName())));
        context.startActivity(intent);
    }

    /**
     * Checks if Play Store app is installed on the user's device
     */
    private boolean isPlayStoreInstalled() {
        final String playStorePackageName = "com.android.vending";

        final PackageManager packageManager = getContext().getPackageManager();
        boolean playStoreInstalled = false;
        try {
            // Only existence is checked here. NameNotFoundException means the package is absent,
            // and the method then returns false.
            packageManager.getApplicationInfo(playStorePackageName, 0);
            playStoreInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing
        }
        return playStoreInstalled;
    }

    /**
     * Interface to listen for different events when interacting with the RatingsDialog
     */
    public interface RatingsListener {
        public void onRateNowClicked();

        public void onRateLaterClicked();

        public void onRateNeverClicked();

        public void onRateCanceled();
    }
}

/*
 * The process-wide Application starts shared services in onCreate and exposes them through a
 * static instance. In order, onCreate plants the Timber tree, starts the launch timer, configures
 * Leanplum and crash reporting, publishes the instance and builds fixed metadata. It then creates
 * the auth interface and the Volley queue, initializes the Facebook SDK and the database, starts
 * Crittercism when an id is stored, and registers the slideshow and download managers. onTerminate
 * unregisters the managers and shuts down Picasso. Onboarding state lives in one preferences file
 * under two boolean keys.
 */
package net.zenvilia.mobile;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crittercism.app.Crittercism;
import com.facebook.stetho.Stetho;
import com.facebook.FacebookSdk;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumApplication;
import com.linkedin.android.liauthlib.LiAuth;
import com.linkedin.android.liauthlib.LiAuthInterface;
import com.linkedin.android.perftimer.CrashReportSender;
import com.linkedin.android.perftimer.PerfIntentService;
import com.linkedin.android.perftimer.PerfTimer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.zenvilia.mobile.client.PicassoClient;
import net.zenvilia.mobile.stetho.SlideshareDumperPluginsProvider;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.tracking.TimberReleaseTree;
import net.zenvilia.mobile.tracking.TrackingUtil;

import org.acra.annotation.ReportsCrashes;

import timber.log.Timber;

/**
 * ACRA reads this annotation for its crash report settings.
 */
@ReportsCrashes(
        formKey = "",
        formUri = "http://www.linkedin.com/lite/crash-track")
public class App extends LeanplumApplication {

    private static final String TAG = "App";

    private static final String LINKEDIN_PERF_TRACKING_URL = "https://touch.www.linkedin.com";

    private static final String PREFERENCES_FILENAME = "preferences";

    /**
     * This is assigned in onCreate after initializeTools, so getInstance returns null before that
     * point and during tool setup.
     */
    private static App sInstance;

    private LiAuthInterface mLinkedinAuthInterface;

    private RequestQueue mRequestQueue;

    private Map<String, String> mBaseMetadata;

    private SlideshowDownloadManager mDownloadManager;

    private SlideshowManager mSlideshowManager;

    /**
     * App only stores this count. Callers set it through setNumOfActiveActivities.
     */
    private int mNumOfActiveActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The tree is planted first so the Timber.d calls later in onCreate reach it.
        Timber.plant(new TimberReleaseTree());

        // Register with tracking library.
        PerfIntentService.setLiteUrl(LINKEDIN_PERF_TRACKING_URL);
        PerfIntentService.rum_prod = true;

        // Start initialization timer.
        PerfTimer.startTimer("slideshare_android_app_launch");

        // Passing false takes the production path: Leanplum production keys and crash reporting,
        // with no StrictMode and no Stetho.
        initializeTools(false);

        sInstance = this;

        // The base map holds values that stay fixed for the process. Locale and orientation are
        // added to a copy on each getMetadata call.
        mBaseMetadata = makeMetadata();

        mLinkedinAuthInterface = initLiAuthLibrary();

        mRequestQueue = Volley.newRequestQueue(getApplicationContext());

        // LoginManager and AccessTokenTracker need the SDK set up with the manifest's application id.
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Ensure db is created
        DbHelper.getInstance();

        // Initialize Crittercism
        SsConfigManager ssConfigManager = SsConfigManager.getInstance();
        // The default is null, so Crittercism starts only when a config value is stored.
        String crittercismAppId = ssConfigManager.getCrittercismAppIdPref(null);
        Timber.d("Crittercism app id: " + crittercismAppId);
        if (crittercismAppId != null) {
            Timber.d("Initializing Crittercism");
            Crittercism.initialize(getApplicationContext(), crittercismAppId);
        }

        // Both managers are registered here and unregistered in onTerminate, in the reverse order.
        mSlideshowManager = new SlideshowManager();
        mSlideshowManager.register();

        mDownloadManager = new SlideshowDownloadManager();
        mDownloadManager.register();

        LITrackingClient.getInstance();
    }

    @Override
    public void onTerminate() {
        Timber.d("Terminating app");
        mDownloadManager.unregister();
        mSlideshowManager.unregister();
        PicassoClient.get().shutdown();
    }

    public int getActiveActivityCount() {
        return mNumOfActiveActivities;
    }

    public void setNumOfActiveActivities(int numOfActiveActivities) {
        mNumOfActiveActivities = numOfActiveActivities;
    }

    public static App getInstance() {
        return sInstance;
    }

    public LiAuthInterface getLinkedinAuthInterface() {
        return mLinkedinAuthInterface;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public SlideshowDownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    /**
     * The one in-memory slideshow store.
     */
    public SlideshowManager getSlideshowManager() {
        return mSlideshowManager;
    }

    /**
     * This tests only whether the key exists, not its value. It becomes true only through
     * setOnboardingShown.
     */
    public boolean isOnboardingShown() {
        // Every onboarding method opens the same named file, so the two keys are shared across
        // them.
        SharedPreferences sharedPref = getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_MULTI_PROCESS);
        return sharedPref.contains("onboardingShown");
    }

    public void setOnboardingShown() {
        SharedPreferences sharedPref = getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The two apply calls leave shown set to true and showing set to false. This also ends
        // tracking suppression.
        editor.putBoolean("onboardingShown", true).apply();
        editor.putBoolean("onboardingShowing", false).apply();
    }

    public boolean onboardingShowing() {
        SharedPreferences sharedPref = getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_MULTI_PROCESS);
        // An absent key reads as false, so before onboarding ever starts, tracking is not
        // suppressed.
        return sharedPref.getBoolean("onboardingShowing", false);
    }

    public void setOnboardingShowing() {
        SharedPreferences sharedPref = getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_MULTI_PROCESS);
        sharedPref.edit().putBoolean("onboardingShowing", true).apply();
    }

    /**
     * Onboarding closed without following categories: it no longer stands in front of the main
     * screen.
     */
    public void resetNavigation() {
        SharedPreferences sharedPref = getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_MULTI_PROCESS);
        // Only the showing flag is cleared. The shown key stays absent, so isOnboardingShown still
        // returns false.
        sharedPref.edit().putBoolean("onboardingShowing", false).apply();
    }

    /**
     * Onboarding finished with categories followed.
     */
    public void onCategoriesFollowed() {
        setOnboardingShown();
    }

    /**
     * Page views of the screens behind the onboarding are not tracked while it is showing.
     */
    public boolean isTrackingSuppressed() {
        return onboardingShowing();
    }

    public Map<String, String> getMetadata() {
        // Working on a copy keeps the base map unchanged between calls. HashMap accepts the null
        // values that the base map holds.
        Map<String, String> ret = new HashMap<String, String>(mBaseMetadata);
        updateMetadata(ret);

        return ret;
    }

    private LiAuthInterface initLiAuthLibrary() {
        LiAuthInterface authInterface = LiAuth.getInstance();
        // Host and network type are set before init, which runs last.
        authInterface.setHost(this, LiAuthInterface.LiAuthHost.PROD);
        authInterface.setNetworkLibraryType(this,
                LiAuthInterface.LiNetworkLibraryType.HTTP_URL_CONNECTION);
        authInterface.init(this);
        return authInterface;
    }

    private void initializeTools(boolean debug) {
        if (debug) {
            enableStrictMode();
            Stetho.initialize(Stetho.newInitializerBuilder(this)
                    .enableDumpapp(new SlideshareDumperPluginsProvider()).build());
        }
        enableLeanPlum(debug);
        enableEKG(debug);
    }

    private void enableLeanPlum(boolean isDebug) {
        if (isDebug) {
            // Both modes use the same app id. Only the key differs, chosen from string resources.
            Leanplum.setAppIdForDevelopmentMode(getString(R.string.leanplum_app_id), getString(R.string.leanplum_dev_key));
            Leanplum.enableVerboseLoggingInDevelopmentMode();
        } else {
            Leanplum.setAppIdForProductionMode(getString(R.string.leanplum_app_id), getString(R.string.leanplum_prod_key));
        }
    }

    private void enableStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }

    private void enableEKG(boolean isDebug) {
        // Crash reporting through CrashReportSender runs only outside debug.
        if (!isDebug) {
            CrashReportSender liAppSender = new CrashReportSender(this);
            liAppSender.initializeCrashReporting(this);
            Timber.d("EKG initialized");
        }
    }

    private String getVersion() {
        try {
            // The result stays empty when there is no PackageManager. For example, versionName
            // "2.1" with versionCode 45 gives "2.1.45".
            String result = "";
            PackageManager packageManager = getPackageManager();
            if (packageManager != null) {
                PackageInfo pi = packageManager.getPackageInfo(getPackageName(), 0);
                result = pi.versionName + "." + Integer.toString(pi.versionCode);
            }
            return result;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing entry for this app's own package is rethrown unchecked, which aborts
            // onCreate.
            throw new RuntimeException(e);
        }
    }

    private Map<String, String> makeMetadata() {
        Map<String, String> result = new HashMap<String, String>();
        result.put("os_version", Build.VERSION.RELEASE);
        result.put("os_name", "android");
        result.put("app_version", getVersion());
        result.put("carrier", TrackingUtil.getCarrierName(getApplicationContext()));
        result.put("device", Build.DEVICE);
        // These keys are always present, with null values, in every metadata map.
        result.put("ab_test_code", null);
        result.put("session_id", null);
        result.put("reference_id", null);
        result.put("external_source", null);

        return result;
    }

    private void updateMetadata(Map<String, String> metadata) {
        Configuration config = getResources().getConfiguration();
        Locale locale = config.locale;
        metadata.put("locale",
                locale == null ? null : locale.getDisplayName());
        // Util.isLandscape decides the value, and any other result is reported as "portrait".
        metadata.put("orientation", Util.isLandscape(this)
                ? "landscape"
                : "portrait");
    }
}

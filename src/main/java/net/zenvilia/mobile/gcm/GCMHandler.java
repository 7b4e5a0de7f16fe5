/*
 * Manages this device's GCM registration and its binding to the logged-in user, keeping that state
 * in a private SharedPreferences file. registerInBackground runs on an AsyncTask and reads three
 * stored values: the registration ID, the app version code and the bound user ID. When the stored
 * ID is missing, or was saved under another version code, it asks GCM for a fresh ID. It then
 * calls VolleyClient.sendLoginCallback to bind the ID to the current user. The bound user ID is
 * written only after that call returns without throwing, so a failed bind is retried on the next
 * run. unbind sends the logout callback and ignores its result, and clearRegistration drops all
 * three keys.
 */
package net.zenvilia.mobile.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Response;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

public class GCMHandler {
    /** GCM sender ID (the project number from the API console). */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Created on the first getInstance call and reused on every call after that.
     */
    private static GCMHandler instance;

    private GCMHandler() {
    }

    public static GCMHandler getInstance() {
        if (instance == null) {
            instance = new GCMHandler();
        }

        return instance;
    }

    /**
     * Checks the device to make sure it has the Google Play Services APK and
     * logs when it doesn't.
     *
     * @return true if Google Play Services are available
     */
    public boolean checkPlayServices(Activity activity) {
        // Any result other than SUCCESS returns false. A code that is not user-recoverable adds a
        // "not supported" log line, but the return value is the same.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (!GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Timber.d("This device is not supported.");
            }
            Timber.d("No valid Google Play Services APK found.");
            return false;
        }
        return true;
    }

    public void unbind() {
        // Only a success listener is given, and it just logs. The other two arguments are passed
        // as null.
        VolleyClient.getInstance().sendLogoutCallback(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.e("GCM unbound successfully");
                // Ignore result.
            }
        }, null, null);
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences and binds the registration ID to the current user.
     */
    public void registerInBackground(final Context context) {
        // Local AsyncTask subclass that captures the final context. All its work, including the
        // blocking GCM register call, runs in doInBackground, off the main thread.
        class Task extends AsyncTask<Void, Void, Void> {
            @Override
            protected Void doInBackground(Void... params) {
                SharedPreferences prefs = getPreferences(context);
                String registrationId = prefs.getString("registrationId", null);
                // With Integer.MIN_VALUE as the default, a version that was never stored cannot
                // equal the current version code, so the ID counts as invalid.
                int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
                String registeredUserId = prefs.getString("registrationUserId", null);

                int currentVersion = Util.getVersionCode(context);
                // The user ID is turned into a string because that is how it is stored under
                // registrationUserId, and the two are compared as strings below.
                String currentUserId = String.valueOf(SharedPrefUtils.getUserId());

                // Example: an ID saved under version code 5, read while the app reports 6,
                // triggers a new registration even though the ID itself is present.
                if (TextUtils.isEmpty(registrationId) || registeredVersion != currentVersion) {
                    Timber.d("GCM registration ID is not valid");
                    // Clearing first also removes the old bound user ID. If register fails below,
                    // nothing stale remains and the next run starts over.
                    GCMHandler.clearRegistration(context);

                    // If there is no registration ID, the app isn't registered.
                    // Get the new registration ID and store it
                    Timber.d("Getting a new Registration ID from GCM");
                    try {
                        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                        // register blocks on the network and throws IOException on failure. That
                        // exception is caught below, and nothing new is saved.
                        String newRegistrationId = gcm.register(SENDER_ID);
                        Timber.d("Received new registration ID from GCM: " + newRegistrationId);

                        // The ID and version are saved before binding, so a failed bind leaves
                        // them stored. The next run then takes the else branch and only rebinds.
                        saveRegistrationId(context, newRegistrationId);

                        //REST API call to store the user and the GCM id
                        Timber.d("Successfully bound registration ID " + newRegistrationId + " to user " + currentUserId);
                        try {
                            VolleyClient.getInstance().sendLoginCallback(newRegistrationId);
                        } catch (InterruptedException | ApiException e) {
                            Timber.e(e, "Error registering user: " + e.getMessage());
                            // Returning here skips saveRegistrationUserId, which is what makes a
                            // later run retry the bind.
                            return null;
                        }
                        saveRegistrationUserId(context, currentUserId);
                    } catch (IOException e) {
                        Timber.e(e, "Could not retrieve new registration ID: " + e.getMessage());
                    }
                } else {
                    // TextUtils.equals treats a null stored user as different from the current
                    // one, so a missing binding also leads to a rebind.
                    if (!TextUtils.equals(registeredUserId, currentUserId)) {
                        Timber.d("The GCM registration ID is bound to the wrong user, rebinding");

                        //REST API call to store the user and the GCM id
                        try {
                            VolleyClient.getInstance().sendLoginCallback(registrationId);
                        } catch (InterruptedException | ApiException e) {
                            Timber.e(e, "Error registering user: " + e.getMessage());
                            return null;
                        }
                        Timber.d("Successfully bound registration ID " + registrationId + " to user " + currentUserId);
                        // The user is recorded only after sendLoginCallback has returned without
                        // throwing.
                        saveRegistrationUserId(context, currentUserId);
                    } else {
                        Timber.d("GCM registration ID is already bound to the correct user");
                    }
                }
                return null;
            }
        }

        Task task = new Task();
        task.execute();
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId registration ID
     */
    final void saveRegistrationId(Context context, String regId) {
        // The version code is stored next to the ID so that an app upgrade invalidates the ID on
        // the next registerInBackground run.
        final SharedPreferences prefs = getPreferences(context);
        int appVersion = Util.getVersionCode(context);
        Timber.d("Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registrationId", regId);
        editor.putInt("appVersion", appVersion);
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // later reads in this process see the new values.
        editor.apply();
    }

    final void saveRegistrationUserId(Context context, String userId) {
        final SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registrationUserId", userId);
        editor.apply();
    }

    /**
     * This method is static so it can be called without the singleton. Removing all three keys
     * makes the next registerInBackground start a fresh registration.
     */
    public static void clearRegistration(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("registrationId");
        editor.remove("appVersion");
        editor.remove("registrationUserId");
        editor.apply();
    }

    public String getRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        // Returns null when no ID has been stored yet, or after clearRegistration.
        return prefs.getString("registrationId", null);
    }

    protected static SharedPreferences getPreferences(Context context) {
        // Every method reads and writes this same private file, which is named by the class's
        // simple name.
        return context.getSharedPreferences(GCMHandler.class.getSimpleName(), Context.MODE_PRIVATE);
    }
}

/*
 * Handles GCM intents delivered through GCMBroadcastReceiver, on the IntentService worker thread.
 * onHandleIntent stops early when notifications are disabled. It logs send-error and
 * deleted-messages types and passes ordinary messages to handleMessage. handleMessage checks that
 * the message's user_id matches the logged-in user, parses the JSON in its data extra, and routes
 * on the type extra to a NotificationHandler method. The finally block releases the receiver's
 * wake lock on every path, including the early return.
 */
package net.zenvilia.mobile.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.exceptions.SlideshowTypeNotSupportedException;
import net.zenvilia.mobile.notifications.NotificationHandler;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GCMIntentService extends IntentService {
    public GCMIntentService() {
        // The system creates the service through this public no-argument constructor, which passes
        // an empty worker-thread name.
        this("");
    }

    public GCMIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Returning here still runs the finally block, so the wake lock is released even when
            // a message is dropped.
            if (!Util.isNotificationsEnabled()) {
                return;
            }

            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            // The getMessageType() intent parameter must be the intent you received
            // in your BroadcastReceiver.
            String messageType = gcm.getMessageType(intent);

            // Null or empty extras skip all handling. Message types other than the three checked
            // below are ignored without a log.
            if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
    			/*
    			 * Filter messages based on message type. Since it is likely that
    			 * GCM will be extended in the future with new message types, just
    			 * ignore any message types you're not interested in, or that you
    			 * don't recognize.
    			 */
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                        .equals(messageType)) {
                    Timber.e("Send error: " + extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                        .equals(messageType)) {
                    Timber.e("Deleted messages on server: "
                            + extras.toString());
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                        .equals(messageType)) {
                    handleMessage(extras);
                    // Post notification of received message.
                }
            }
        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GCMBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void handleMessage(Bundle data) {
        Timber.d("Received: " + data.toString());
        // user_id arrives as a string, so the local ID is converted with String.valueOf. A missing
        // user_id never matches, and the message is dropped.
        if (!TextUtils.equals(data.getString("user_id"), String.valueOf(SharedPrefUtils.getUserId()))) {
            Timber.d("The GCM message is not addressed to the logged in user");
            return;
        }
        try {
            String moduleData = data.getString("data");
            // Messages without a data extra are dropped without any log.
            if (moduleData != null) {
                JSONObject dataJson = new JSONObject(moduleData);
                // The type is read from the bundle, not from the parsed JSON.
                String messageType = data.getString("type");

                if (TextUtils.equals(messageType, "slideshow_liked")) {
                    NotificationHandler.showSlideshowLikedNotification(this, dataJson);
                } else if (TextUtils.equals(messageType, "slideshow_uploaded")) {
                    NotificationHandler.showSlideshowUploadedNotification(this, dataJson);
                } else if (TextUtils.equals(messageType, "custom_slideshow_notification")) {
                    NotificationHandler.showCustomSlideshowNotification(this, dataJson);
                } else {
                    Timber.d("Unsupported message type: " + messageType);
                }
            }
        } catch (JSONException e) {
            // Parse failures and unsupported slideshow types are only logged at debug level, and
            // no notification is shown for them.
            Timber.d(e, "Could not parse message data: " + e.getMessage());
        } catch (SlideshowTypeNotSupportedException e) {
            Timber.d(e, "Slideshow type not supported: " + e.getMessage());
        }
    }
}

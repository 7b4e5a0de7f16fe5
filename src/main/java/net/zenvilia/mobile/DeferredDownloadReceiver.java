/*
 * Handles an install referrer broadcast: the referrer string is decoded into key-value parameters,
 * an install event is sent before any validation, and then the action and ssid parameters decide
 * whether to launch a login screen that leads on to the slideshow player. Tracking goes through
 * Util.mapReferralParams and LITrackingClient. Navigation builds a task stack of PlayerActivity's
 * parents followed by the login intent and fires it as a PendingIntent.
 */
package net.zenvilia.mobile;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.TaskStackBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.player.PlayerActivity;

import timber.log.Timber;

/**
 * Receives the referrer broadcast, tracks the install and opens the referred slideshow.
 */
public class DeferredDownloadReceiver extends BroadcastReceiver {

    @NonNull
    public static Map parseReferrer(String referrer) {
        try {
            // Decodes the whole string before splitting, so an encoded & or = inside a value also
            // acts as a separator. Example: action%3Dsave%26ssid%3D42 decodes to
            // action=save&ssid=42 and yields action mapped to save and ssid mapped to 42.
            String s = URLDecoder.decode(referrer, "UTF-8");
            String[] params = s.split("&");
            Map result = new HashMap(3);
            for (String param : params) {
                String[] keyValuePair = param.split("=");
                // Skips pieces that are not exactly one key and one value, such as flag or a=b=c;
                // a repeated key keeps its last value.
                if (keyValuePair.length != 2) continue;
                result.put(keyValuePair[0], keyValuePair[1]);
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Unsupported encoding: " + e.getMessage(), e);
        }
    }

    public static void trackDeeplinkActivation(String referrerString) {
        Map params = DeferredDownloadReceiver.parseReferrer(referrerString);
        Map mappedParams = Util.mapReferralParams(params);
        LITrackingClient.sendEventMetric("deferred_deeplink_activation", mappedParams);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        String referrerString = b.getString("referrer");
        Timber.d("Received DeferredDownload broadcast with referrer: %s", referrerString);

        Map params = parseReferrer(referrerString);

        // The install is tracked before the action is checked, so a referrer without a usable
        // action still counts as an install.
        trackInstall(params);

        String action = (String) params.get("action");
        if (action == null) {
            Timber.d("Action parameter was not supplied");
            return;
        }

        boolean openPlayer = false;
        // view opens the player intent with the flag false and save with the flag true; any other
        // value returns after tracking.
        switch (action) {
            case "view":
                openPlayer = false;
                break;
            case "save":
                openPlayer = true;
                break;
            default:
                Timber.d("Invalid action parameter: %s", action);
                return;
        }

        int ssid = 0;
        String ssidString = (String) params.get("ssid");
        // A missing or malformed ssid stops the flow here, after tracking.
        try {
            ssid = Integer.parseInt(ssidString);
        } catch (NumberFormatException e) {
            Timber.d(e, "Slideshow ID referrer parameter was in an invalid format, %s", ssidString);
            return;
        }
        Timber.d("got deferred download request with ssid " + ssid);

        Intent playerIntent = IntentsUtil.createPlayerIntentForId(ssid, 0, openPlayer);
        // The activation event is sent only once action and ssid have passed their checks; it
        // parses referrerString a second time.
        trackDeeplinkActivation(referrerString);
        Intent loginIntent = IntentsUtil.createLoginIntentForSlideshow(playerIntent, ssid);

        // builds the back stack from PlayerActivity's parent activities
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        taskStackBuilder.addParentStack(PlayerActivity.class);
        taskStackBuilder.addNextIntent(loginIntent);
        // The current time, truncated to int, serves as the request code, so each broadcast gets
        // its own PendingIntent rather than matching an earlier one.
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_IMMUTABLE);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Timber.v(e, "failed to send PendingIntent. " + e.getMessage());
        }
    }

    /**
     * Tracks an install that came with referrer parameters.
     *
     * @param params Referral parameters parsed from the referrer string.
     */
    private static void trackInstall(Map params) {
        Map mappedParams = Util.mapReferralParams(params);
        LITrackingClient.sendEventMetric("install_with_referrer", mappedParams);
    }
}

/*
 * Shared base for the app's activities, where each subclass lists its opt-in features through
 * getFeatures. When FACEBOOK_SHARE_HELPER is listed, onCreate builds the callback manager and
 * share callback that onActivityResult and shareLink rely on. onStart and onStop keep App's active
 * activity count balanced and report launch and background events to the tracking client.
 */
package net.zenvilia.mobile.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.tracking.LITrackingClient;

import timber.log.Timber;

/**
 * Base class for activity in slideshare app
 */
public abstract class SlideshareActivity extends AppCompatActivity {

    /**
     * Features a subclass may opt into by returning them from getFeatures.
     */
    public enum Feature {
        FACEBOOK_SHARE_HELPER
    }

    // facebook share dialog helper
    private CallbackManager callbackManager;
    @Nullable
    private FacebookCallback shareCallback;
    /**
     * True when onCreate ran without saved state, so onStart reports a launch only for a fresh
     * start and not after recreation.
     */
    private boolean isFirstLaunch;

    /**
     * This is read again on every isFeatureEnabled call, so it should return the same features for
     * the activity's whole life; an empty array enables nothing.
     */
    protected abstract Feature[] getFeatures();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // callbackManager and shareCallback stay null unless the feature is enabled, and every
        // later use of them checks the feature first.
        if (isFeatureEnabled(Feature.FACEBOOK_SHARE_HELPER)) {
            callbackManager = CallbackManager.Factory.create();
            shareCallback = new FacebookCallback<com.facebook.share.Sharer.Result>() {
                @Override
                public void onSuccess(com.facebook.share.Sharer.Result result) {
                    handleSuccess(result);
                }

                @Override
                public void onCancel() {
                    Timber.d("Facebook share has been cancelled");
                    Toast.makeText(SlideshareActivity.this, R.string.share_fb_cancelled_toast, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException error) {
                    Timber.d(error,"Share with facebook error: %s", error.getMessage());
                    Toast.makeText(SlideshareActivity.this, R.string.share_fb_error_toast, Toast.LENGTH_SHORT).show();
                }

                private void handleSuccess(com.facebook.share.Sharer.Result result) {
                    Timber.d("slideshare shared on facebook successfully");
                    // Success is always logged, but the toast appears only when Facebook returns a
                    // post id.
                    if(result.getPostId() != null) {
                        Toast.makeText(SlideshareActivity.this, R.string.share_fb_done_toast, Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }

        isFirstLaunch = savedInstanceState == null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Util.cancelNotifications(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (isFirstLaunch) {
            LITrackingClient.getInstance().trackLaunch(getIntent());
        }

        // Incremented here and decremented in onStop, so each started activity counts once while
        // it is visible.
        App.getInstance().setNumOfActiveActivities(App.getInstance().getActiveActivityCount() + 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        App.getInstance().setNumOfActiveActivities(App.getInstance().getActiveActivityCount() - 1);
        // A configuration change stops and restarts the activity without the app leaving the
        // foreground, so background is reported only for other stops.
        if (!isChangingConfigurations()) {
            LITrackingClient.getInstance().trackBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (isFeatureEnabled(Feature.FACEBOOK_SHARE_HELPER)) {
            // Forwards results so the Facebook SDK can deliver the share outcome to the registered
            // callback.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean isFeatureEnabled(Feature feature) {
        return Util.arrayContains(getFeatures(), feature);
    }

    /**
     * Open Facebook share dialog and posts a share with the given url
     */
    public void shareLink(String url) {
        // An activity that did not enable the feature has no callback manager, so sharing from it
        // throws IllegalStateException.
        if(!isFeatureEnabled(SlideshareActivity.Feature.FACEBOOK_SHARE_HELPER)) {
            throw new IllegalStateException("The feature FACEBOOK_SHARE_HELPER needs to be enabled");
        }
        if (Util.isNetworkAvailable()) {
            // If the share dialog cannot show link content, nothing happens and no message
            // appears.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                // Appends from_m_app=android to the query: a URL with no query gains
                // "?from_m_app=android", and one with a query gains "&from_m_app=android".
                Uri shareData = Uri.parse(url).buildUpon()
                        .appendQueryParameter("from_m_app", "android")
                        .build();

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentTitle(getString(R.string.facebook_name))
                        .setContentUrl(shareData)
                        .build();

                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.registerCallback(callbackManager, shareCallback);
                ShareDialog.show(this, content);
            }
        } else {
            Util.showNoNetworkToast();
        }
    }
}

/*
 * Routes an incoming external intent to the right screen. onCreate accepts either a VIEW intent or
 * the Facebook app-id action. handleViewIntent sends a VIEW intent's URI down one of three paths:
 * a custom-scheme URI opens the player directly, a clipboard web URL opens the clips player, and
 * any other URL goes to a ResolvePathLoader. When that loader finishes, the callbacks pass its
 * PageData to buildRedirectIntent, which picks a native screen or a web view, or else fall back to
 * a message dialog or finish(). The uri field is set in handleViewIntent and read again by
 * buildRedirectIntent for the web view fallback.
 */
package net.zenvilia.mobile.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.IntentsUtil;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.loaders.LoadResult;
import net.zenvilia.mobile.loaders.ResolvePathLoader;
import net.zenvilia.mobile.models.PageData;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.player.ClipsPlayerActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

public class ExternalIntentHandlerActivity extends SlideshareActivity {

    /**
     * Data URI of the VIEW intent. It is kept as a field because the loader result arrives later
     * and buildRedirectIntent still needs it to build web view intents.
     */
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_intent_handler);
        getSupportActionBar().hide();

        Intent intent = getIntent();

        // The null check must come first, because a switch on a null String throws
        // NullPointerException; an intent with no action cannot be routed, so the activity closes.
        if(intent.getAction() == null) {
            Timber.e("No action specified");
            finish();
        } else {
            switch (intent.getAction()) {
                case Intent.ACTION_VIEW:
                    handleViewIntent(intent);
                    break;
                // Facebook logic
                case "com.facebook.application.FACEBOOK_APP_ID":
                    Intent start = new Intent(this, SplashActivity.class);
                    startActivity(start);
                    break;
                default:
                    Timber.e("Unsupported intent action:" + intent.getAction());
                    finish();
            }
        }
    }

    @Override
    protected Feature[] getFeatures() {
        // No features are enabled, so the base class creates no Facebook callback manager and
        // shareLink would throw IllegalStateException here.
        return new Feature[0];
    }

    private void handleViewIntent(Intent intent) {
        uri = intent.getData();

        if(uri != null) {
            // For the custom scheme the last path segment is the slideshow id; for example, a path
            // ending in /123 opens the player for id 123.
            if ("slideshare-app".equals(uri.getScheme())) {   // custom URI scheme case
                int id;
                try {
                    // A non-numeric or missing last segment makes parseInt throw
                    // NumberFormatException, which logs the URI and closes the activity.
                    id = Integer.parseInt(uri.getLastPathSegment());
                } catch (NumberFormatException e) {
                    Timber.e("Invalid slideshow id in uri: " + uri);
                    finish();
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("deepLinkURL", uri.toString());

                // The full deep-link URI is reported under "deepLinkURL" before the player starts.
                LITrackingClient.sendEventMetric("deeplink_custom", params);
                startActivity(IntentsUtil.createPlayerIntentForId(id, 0, false));
            } else if (uri.toString().matches("^https?://www\\.zenvilia\\.net/.+/clipboards/[0-9]+\\?.*")) {
                String lastSegment = uri.getLastPathSegment();
                if (lastSegment != null) {
                    // The regex guarantees the last segment is all digits, and the query is not
                    // part of it, so a path ending in /clipboards/42 with any query opens
                    // clipboard 42.
                    openClipboard(Integer.parseInt(lastSegment));
                }
            } else {    // other url
                // Any other URL is resolved asynchronously; this bundle is handed as args to
                // ResolvePathLoader.newInstance in onCreateLoader.
                Bundle extras = new Bundle();
                extras.putString("path", uri.toString());

                getSupportLoaderManager().initLoader(0, extras, loaderCallbacks);
            }
        } else {
            Timber.v("uri in starting intent is null");
            finish();
        }
    }

    /**
     * Maps a resolved page to the screen to open. Page types not listed in the switch, and web
     * fallbacks without a uri, yield null, which deliverResult handles with the private-slideshow
     * check or finish().
     */
    private Intent buildRedirectIntent(PageData pageData) {
        Intent intent = null;
        Timber.e("Redirect request to page: %d", pageData.getType());
        switch (pageData.getType()) {
            case PageData.PAGE_NEWSFEED:
            case PageData.PAGE_EXPLORE_FOLLOWING:
            case PageData.PAGE_USER_SAVED:
            case PageData.PAGE_SETTINGS:
                intent =  pageData.getIntent();
                break;
            case PageData.PAGE_EXPLORE_ALL_CATEGORIES:
            case PageData.PAGE_USER_PROFILE:
            case PageData.PAGE_USER_LIKES:
            case PageData.PAGE_USER_FOLLOWERS:
            case PageData.PAGE_USER_FOLLOWING:
            case PageData.PAGE_USER_UPLOADS:
            case PageData.PAGE_SEARCH_RESULT:
                // Native profile, category, follower and search screens open only for a logged-in
                // user; otherwise the original URL is shown in a web view.
                if(SharedPrefUtils.isLoggedIn()){ // For Native screens only,open when user is logged in
                    intent = pageData.getIntent();
                }else{
                    if(uri != null) {
                        intent = IntentsUtil.createWebViewIntent(uri.toString());
                    }
                }
                break;
            case PageData.PAGE_PLAYER:
                intent =  pageData.getIntent();
                break;
            // Unknown pages and user search results always open the original URL in a web view
            // when one is present.
            case PageData.PAGE_UNKNOWN:
            case PageData.PAGE_SEARCH_RESULT_USERS:
                if(uri != null) {
                    intent = IntentsUtil.createWebViewIntent(uri.toString());
                }
                break;
        }

        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Opens the clips player for a clipboard marked as not belonging to the current user, using
     * the same CLEAR_TOP and NEW_TASK flags that deliverResult adds to redirects.
     */
    private void openClipboard(int clipboardId) {
        Intent intent = new Intent(App.getContext(), ClipsPlayerActivity.class);
        intent.putExtra("intent_clipboard_id", clipboardId);
        intent.putExtra("intent_is_current_user", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows a single-button message. The activity stays open until OK is tapped, which dismisses
     * the dialog and finishes it, and a "private_dialog" event is sent as soon as it shows.
     */
    private void showMessageDialog(@StringRes int stringRes){
        AlertDialog.Builder builder = new AlertDialog.Builder(ExternalIntentHandlerActivity.this);
        builder.setMessage(stringRes);
        // the ok button
        builder.setNeutralButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
        LITrackingClient.sendEvent("private_dialog");
    }

    /**
     * Callbacks for path resolution. Only loader id 0 is supported, and any other id throws
     * IllegalArgumentException in both creation and delivery.
     */
    private final LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            switch (id) {
                case 0:
                    return ResolvePathLoader.newInstance(getApplicationContext(), args);

                default:
                    throw new IllegalArgumentException("Unsupported loader type: " + id);
            }
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // The raw result is cast to LoadResult, and deliverResult then branches on the loader
            // id.
            deliverResult(loader, (LoadResult) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        @SuppressWarnings("unchecked")
        public void deliverResult(Loader loader, LoadResult result) {
            switch (loader.getId()) {
                case 0: {
                    if(result.isSuccess()) {
                        Intent intent = buildRedirectIntent((PageData) result.getValue());
                        if(intent != null) {
                            // CLEAR_TOP closes any activities above an existing instance of the
                            // target in its task, and NEW_TASK allows the target to start in a
                            // task of its own.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }else {
                            // a private slideshow that can't be accessed gets a message dialog
                            PageData pageData = (PageData)result.getValue();
                            // Only a page of type -1 with status "private slideshow inaccessible"
                            // gets the dialog. It returns without finishing, because the dialog's
                            // OK button finishes the activity later.
                            if(pageData != null && pageData.getType() == -1){
                                if("private slideshow inaccessible".equals(pageData.getStatus())){
                                    showMessageDialog(R.string.external_intent_dialog_message_indexed);
                                    return;
                                }
                            }

                            // Every other null-intent case closes the activity without showing
                            // anything.
                            finish();
                        }

                    }else{
                        // A failed resolution also closes the activity silently.
                        finish();
                    }

                    return;
                }

                default:
                    throw new IllegalArgumentException("Unsupported loader type: " + loader.getId());
            }
        }
    };
}

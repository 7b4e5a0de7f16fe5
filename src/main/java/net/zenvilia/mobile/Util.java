/*
 * Static helpers shared across the app's screens and services: share intents for SMS, email,
 * LinkedIn, Twitter and a generic chooser, a logout that wipes the account, caches, database
 * tables and notifications in one pass, app restarts through the package launch intent,
 * preference-backed counters and notification switches, toasts, dialogs, tablet checks, and small
 * formatters for counts, ages, urls and ids. The SMS, LinkedIn, Twitter and chooser paths mark the
 * shared link with from_m_app=android through appendParams and encodeParams. Many helpers reach
 * shared state through App's singleton context and the default SharedPreferences instead of taking
 * it as arguments. Some work blocks on the network (loadSlideshow), and some is handed to
 * services, AsyncTasks or plain threads (downloads, likes, unlikes, deletions, profile photos).
 */
package net.zenvilia.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.linkedin.android.deeplink.helper.CrosslinkHelper;

import de.greenrobot.event.EventBus;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.events.downloads.SlideshowDeletedEvent;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.gcm.GCMHandler;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.Clipboard;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.notifications.NotificationHandler;
import net.zenvilia.mobile.ratings.RatingsDialog;
import net.zenvilia.mobile.services.SlideshowDownloadService;
import net.zenvilia.mobile.services.SlideshowLikeService;
import net.zenvilia.mobile.services.SlideshowUnlikeService;
import net.zenvilia.mobile.tasks.PreferencesTask;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.SlideshareActivity;
import net.zenvilia.mobile.ui.dialogs.ShareDialogFragment;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.utils.SharedPrefUtils;
import net.zenvilia.mobile.utils.SnappyDBUtils;
import net.zenvilia.mobile.utils.SyncUtils;

import org.json.JSONObject;

import com.android.volley.Request;

import timber.log.Timber;

/**
 * Every member is static and there are no fields, so any state these helpers touch lives in
 * preferences, the database, SnappyDB or App's singleton.
 */
public class Util {

    /**
     * Shows the rating prompt only when RatingsDialog.incrementEventCount, which also counts this
     * call as an event, returns true. Each button of the dialog then sends its own tracking event,
     * and ratings_loaded is sent once the dialog is shown.
     */
    public static void showRatingsDialog(Context context) {
        if (RatingsDialog.incrementEventCount(context)) {
            RatingsDialog dialog = new RatingsDialog(context);
            dialog.setListener(new RatingsDialog.RatingsListener() {
                @Override
                public void onRateNowClicked() {
                    LITrackingClient.sendEvent("ratings_tap_rate");
                }

                @Override
                public void onRateLaterClicked() {
                    LITrackingClient.sendEvent("ratings_tap_later");
                }

                @Override
                public void onRateNeverClicked() {
                    LITrackingClient.sendEvent("ratings_tap_never");
                }

                @Override
                public void onRateCanceled() {
                    LITrackingClient.sendEvent("ratings_canceled");
                }
            });
            dialog.show();
            LITrackingClient.sendEvent("ratings_loaded");
        }
    }

    /**
     * Truncates rather than rounds and keeps no decimals: 999 stays "999", 1500 becomes "1K",
     * 2750000 becomes "2M". Negative counts fall through to the plain string.
     */
    public static String formatCount(int count) {
        String result;
        if (count >= 1000000) {
            result = String.format("%dM", count / 1000000);
        } else if (count >= 1000) {
            result = String.format("%dK", count / 1000);
        } else {
            result = String.valueOf(count);
        }
        return result;
    }

    /**
     * Focus is requested at once, but the soft keyboard is asked for 200 ms later through a
     * runnable posted on the text field's own message queue.
     */
    public static void showKeyboard(final Activity activity, final EditText text) {
        text.requestFocus();
        text.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(text, 0);
            }
        }, 200);
    }

    @SuppressWarnings("deprecation")
    public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before API 16 only the deprecated removeGlobalOnLayoutListener exists, which is why the
        // warning is suppressed; later releases use the renamed removeOnGlobalLayoutListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Picks the largest unit that the elapsed time strictly exceeds and appends that unit's string
     * resource to the whole number of units, with integer division dropping the remainder. For
     * example, a diff of 3.5 days (over a day, under a week) gives "3" plus the day string. A diff
     * exactly equal to a unit falls to the next smaller unit, and a time within a second, or in
     * the future, gives "1" plus the second string.
     */
    public static String getTimeAgo(long time) {
        long now = System.currentTimeMillis();
        long diff = now - time;

        String result;
        Resources resources = App.getInstance().getResources();

        if (diff > Constants.YEARS_IN_MILLI) {
            result = diff / Constants.YEARS_IN_MILLI + resources.getString(R.string.year);
        } else if (diff > Constants.MONTH_IN_MILLI) {
            result = diff / Constants.MONTH_IN_MILLI + resources.getString(R.string.month);
        } else if (diff > Constants.WEEK_IN_MILLI) {
            result = diff / Constants.WEEK_IN_MILLI + resources.getString(R.string.week);
        } else if (diff > Constants.DAY_IN_MILLI) {
            result = diff / Constants.DAY_IN_MILLI + resources.getString(R.string.day);
        } else if (diff > Constants.HOUR_IN_MILLI) {
            result = diff / Constants.HOUR_IN_MILLI + resources.getString(R.string.hour);
        } else if (diff > Constants.MINUTE_IN_MILLI) {
            result = diff / Constants.MINUTE_IN_MILLI + resources.getString(R.string.minute);
        } else if (diff > Constants.SECOND_IN_MILLI) {
            result = diff / Constants.SECOND_IN_MILLI + resources.getString(R.string.second);
        } else {
            result = "1" + resources.getString(R.string.second);
        }

        return result;
    }

    /**
     * Builds a form-encoded query from a raw map: array values repeat as key[]=v, nested maps
     * become key[name]=v, and anything else becomes key=v. Values and nested names go through
     * URLEncoder, which turns spaces into +, while top-level keys are written as given. For {"q":
     * "a b", "ids": [1, 2]} the result is "q=a+b&ids[]=1&ids[]=2", in the map's iteration order. A
     * null or empty map gives "", and a null value throws on toString.
     */
    public static String encodeParams(Map params) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Object entryObj : params.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                try {
                    if (entry.getValue() instanceof Object[]) {
                        Object[] values = (Object[]) entry.getValue();
                        for (Object value : values) {
                            String encodedValue = URLEncoder.encode(value.toString(), "utf-8");
                            builder.append(String.format("%s[]=%s&", entry.getKey(), encodedValue));
                        }
                    } else if (entry.getValue() instanceof Map) {
                        Map map = (Map) entry.getValue();
                        for (Object mapObj : map.entrySet()) {
                            Map.Entry mapEntry = (Map.Entry) mapObj;
                            String encodedName = URLEncoder.encode(mapEntry.getKey().toString(), "utf-8");
                            String encodedValue = URLEncoder.encode(mapEntry.getValue().toString(), "utf-8");
                            builder.append(String.format("%s[%s]=%s&", entry.getKey(), encodedName, encodedValue));
                        }
                    } else {
                        String encodedValue = URLEncoder.encode(entry.getValue().toString(), "utf-8");
                        builder.append(String.format("%s=%s&", entry.getKey(), encodedValue));
                    }
                } catch (UnsupportedEncodingException ex) {
                    // UTF-8 is a charset every Java platform must support, so this branch only
                    // converts the checked exception into an unchecked one.
                    Timber.e(ex, "Cannot encode parameter: " + ex.getMessage());
                    throw new RuntimeException(ex);
                }
            }
        }
        String result = builder.toString();
        // Every pair ends with '&', so the last character is dropped; builder.length() equals
        // result.length() at this point.
        if (!result.isEmpty()) {
            result = result.substring(0, builder.length() - 1);
        }
        return result;
    }

    /**
     * Adds the params to the url's query, or starts one: "a?x=1" becomes "a?x=1&b=2", "a" "a?b=2".
     */
    private static String appendParams(String url, Map params) {
        // With empty params encodeParams returns "", which leaves a trailing "?" or "&" on the
        // url.
        return url + (url.contains("?") ? "&" : "?") + encodeParams(params);
    }

    /**
     * The share dialogs' actions for a slideshow, each sharing its full url.
     */
    public static void shareWithFacebook(SlideshareActivity activity, Slideshow slideshow) {
        activity.shareLink(slideshow.getFullUrl());
    }

    public static void shareWithLinkedin(SlideshareActivity activity, Slideshow slideshow) {
        shareToLinkedIn(activity, slideshow.getFullUrl());
    }

    public static void shareWithTwitter(SlideshareActivity activity, Slideshow slideshow) {
        shareToTwitter(activity, slideshow.getTitle(), slideshow.getFullUrl());
    }

    public static void shareWithMail(SlideshareActivity activity, Slideshow slideshow) {
        // Passing isSlideshow as true fills the template's [slideshare] placeholder with DeckHub
        // instead of Clipboard.
        shareByEmail(activity, slideshow.getTitle(), slideshow.getAuthorName(), slideshow.getFullUrl(), true);
    }

    public static void shareWithSMS(SlideshareActivity activity, Slideshow slideshow) {
        shareViaSms(activity, slideshow.getFullUrl());
    }

    public static void shareWithMore(SlideshareActivity activity, Slideshow slideshow) {
        shareLink(activity, slideshow.getFullUrl());
    }

    public static void shareViaSms(final SlideshareActivity activity, String url) {
        // The url gets the app marker and the text is fitted to SMS length before it is handed to
        // the SMS intent.
        sendSmsIntent(activity, buildShareText(activity, url));
    }

    public static void sendSmsIntent(final SlideshareActivity activity, String text) {
        Intent smsIntent;
        // From KitKat on, the text is sent with ACTION_SEND and aimed at the default SMS app when
        // the platform reports one, otherwise at any app that accepts text/plain. Older releases
        // open an sms: uri with the text in the sms_body extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String smsApp = Telephony.Sms.getDefaultSmsPackage(activity);
            smsIntent = new Intent(Intent.ACTION_SEND);
            smsIntent.setType("text/plain");
            smsIntent.putExtra(Intent.EXTRA_TEXT, text);

            if (smsApp != null) {
                smsIntent.setPackage(smsApp);
            }
        } else {
            smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", text);
        }

        activity.startActivity(smsIntent);
    }

    public static void showShareDialog(Activity activity, Slideshow slideshow) {
        ShareDialogFragment dialogFragment = ShareDialogFragment.newSlideshowInstance(slideshow);
        dialogFragment.show(activity.getFragmentManager(), "shareDialog");

        // Opening the slideshow share dialog also bumps pref_share_count and tracks share_dialog;
        // the clipboard variant below does neither.
        incrementShareCount(activity);
        LITrackingClient.sendEvent("share_dialog");
    }

    public static void showClipboardShareDialog(Activity activity, Clipboard clipboard, String userName,
                                                 String userLogin, String trackSource) {
        ShareDialogFragment dialogFragment = ShareDialogFragment.newClippingInstance(clipboard, userName, userLogin, trackSource);
        dialogFragment.show(activity.getFragmentManager(), "shareClipboardDialog");
    }

    /**
     * Fills the SMS template's [slideshare_url] with the marked link, then tries three texts
     * against the 160-character SMS limit: the template with app name and app link, the template
     * with the link only, and finally the bare share url, which is returned even if it is longer
     * than 160.
     */
    private static String buildShareText(SlideshareActivity activity, String url) {
        Resources resources = activity.getResources();
        Map<String, String> param = new HashMap<>();
        param.put("from_m_app", "android");

        String shareUrl = appendParams(url, param);

        String shareText = resources.getString(R.string.share_by_sms_template);
        shareText = shareText.replace("[slideshare_url]", shareUrl);

        String slideshareAppText = String.format("%s (%s)", resources.getString(R.string.android_app_name),
                "http://link.example/DeckHubAndroid");
        String fullText = shareText.replace("[app_link]", slideshareAppText);

        // SMS messages are limited to 160 characters
        if (fullText.length() > 160) {
            // Second try: drop the app name and keep only the link.
            fullText = shareText.replace("[app_link]", "http://link.example/DeckHubAndroid");
        }

        if (fullText.length() > 160) {
            // Last resort: the marked url alone.
            fullText = shareUrl;
        }

        return fullText;
    }

    public static void shareByEmail(final SlideshareActivity activity, String title, String author,
                                    String shareUrl, boolean isSlideshow) {
        // The subject is the title. The body is the raw email template with its placeholders
        // filled, then converted from HTML into styled text by Html.fromHtml.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(loadEmailTemplate(title, author, shareUrl, isSlideshow)));
        emailIntent.setType("message/rfc822");
        activity.startActivity(Intent.createChooser(emailIntent, "Share by Email"));
    }

    public static void shareToLinkedIn(final SlideshareActivity activity, String url) {
        // Connectivity is checked first. When online, any exception from the direct LinkedIn
        // intent, such as ActivityNotFoundException when no installed app handles that package, is
        // logged and replaced by a dialog asking the user to install the app.
        if (isNetworkAvailable()) {
            try {
                shareToLinkedInApp(activity, url);
            } catch (Exception e) {
                Timber.d("Failed sharing with LinkedIn App: " + e.getMessage(), e);
                showInstallLinkedInDialog(activity);
            }
        } else {
            showNoNetworkToast();
        }
    }

    /**
     * Targets the LinkedIn package explicitly, so startActivity fails instead of showing a chooser
     * when that app is missing; shareToLinkedIn relies on that failure. The share template takes
     * two format arguments: the marked url and the app link.
     */
    public static void shareToLinkedInApp(final SlideshareActivity activity, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("from_m_app", "android");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setPackage("com.linkedin.android");
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.android_share_template, appendParams(url, params), "http://link.example/DeckHubAndroid"));
        activity.startActivity(sendIntent);
    }

    public static void showInstallLinkedInDialog(final SlideshareActivity activity) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(R.string.install_li_title);
        alertDialog.setMessage(R.string.install_li_message);
        // The single OK button only dismisses the dialog.
        alertDialog.setNeutralButton(R.string.label_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.create().show();
    }

    public static void shareToTwitter(final SlideshareActivity activity, String title, String url) {
        if (isNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("from_m_app", "android");
            // Builds a Twitter web intent url. Each query value goes through Uri.encode so that
            // the ?, & and = inside the marked slideshow url don't split the outer query. The
            // title is trimmed and cut to TWITTER_TWEET_MAX_LENGTH first. The same marked url is
            // sent as both url and original_referer.
            String tweetUrl = String.format(Locale.US, "%s?text=%s&url=%s&via=%s&original_referer=%s",
                    "https://twitter.com/intent/tweet",
                    Uri.encode(truncateText(title, Constants.TWITTER_TWEET_MAX_LENGTH)),
                    Uri.encode(appendParams(url, params)),
                    "DeckHub",
                    Uri.encode(appendParams(url, params)));
            Uri uri = Uri.parse(tweetUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else {
            showNoNetworkToast();
        }
    }

    /**
     * Shares the marked url as plain text through the system chooser, titled with a resource
     * label.
     */
    public static void shareLink(final SlideshareActivity activity, String url) {
        Map<String, String> params = new HashMap<>();
        params.put("from_m_app", "android");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, appendParams(url, params));
        intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_copy_link_choose_app_label)));
    }

    private static void incrementShareCount(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // Read, increment and write back, starting from 0 when the key was never stored; apply()
        // stores the value asynchronously.
        int shareCount = pref.getInt("pref_share_count", 0);
        editor.putInt("pref_share_count", shareCount + 1);
        editor.apply();
    }

    public static void sendFeedback(Activity activity) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, App.getInstance().getString(R.string.support_email_subject));
        // The mail is addressed to the support address from resources, and device details go into
        // the body.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{App.getInstance().getString(R.string.support_email_address)});
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildFeedbackBody(activity));
        emailIntent.setType("message/rfc822");
        activity.startActivity(Intent.createChooser(emailIntent, "Send Feedback"));
    }

    /**
     * The body is laid out as a separator line, one "key: value" line per metadata entry, the
     * separator again, and then the closing support text.
     */
    private static String buildFeedbackBody(Activity activity) {
        StringBuilder builder = new StringBuilder();
        builder.append(activity.getResources().getString(R.string.support_email_body_line));

        //add client info
        Map clientInfo = App.getInstance().getMetadata();
        // Writes the device model and maker into the map returned by getMetadata before listing
        // it.
        clientInfo.put("model", Build.MODEL);
        clientInfo.put("manufacturer", Build.MANUFACTURER);

        Set<String> infoSet = clientInfo.keySet();
        for (String key : infoSet) {
            // Entries whose value is null are skipped rather than printed as "null". Line order
            // follows the map's key set.
            if (clientInfo.get(key) != null) {
                builder.append(String.format("%s: %s\n", key, clientInfo.get(key)));
            }
        }
        builder.append(activity.getResources().getString(R.string.support_email_body_line));
        builder.append(activity.getResources().getString(R.string.support_email_body));

        return builder.toString();
    }


    /**
     * Reads the raw email_body resource into a buffer sized by available() and decodes it with the
     * platform default charset. It then replaces [slideshare], [title], [author] and
     * [slideshow-url]. If reading fails, the error is logged and "" is returned, so the email goes
     * out with an empty body. A null title, author or url throws from replace.
     */
    private static String loadEmailTemplate(String title, String author, String shareUrl, boolean isSlideshow) {
        String body = "";
        try {
            Resources res = App.getInstance().getResources();
            InputStream inputStream = res.openRawResource(R.raw.email_body);
            byte[] buffer;
            try {
                buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
            } finally {
                // The stream is closed even when read throws.
                inputStream.close();
            }
            body = new String(buffer);

            String slideshareString = isSlideshow ? "DeckHub" : "Clipboard";
            body = body.replace("[slideshare]", slideshareString);
            body = body.replace("[title]", title);
            body = body.replace("[author]", author);
            body = body.replace("[slideshow-url]", shareUrl);

        } catch (IOException ex) {
            Timber.e(ex, "Could not read email template: " + ex.getMessage());
        }

        return body;
    }

    /**
     * Linear scan using obj.equals, so obj must be non-null while array elements may be null; an
     * empty array gives false.
     */
    public static boolean arrayContains(Object[] list, Object obj) {
        boolean contains = false;
        for (Object o : list) {
            if (obj.equals(o)) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * The server-side unbind runs only when notifyApi is set, and it runs before the stored
     * account and the GCM registration are cleared locally. After that, the Facebook session,
     * account, tracking user id, database tables, notifications, sync timestamps, image cache,
     * in-memory slideshows, category cache, running syncs and several SnappyDB entries are all
     * cleared.
     */
    public static void logout(boolean notifyApi) {
        //unbind from Google Cloud Messaging
        if (notifyApi){
            GCMHandler.getInstance().unbind();
        }

        LoginManager.getInstance().logOut();
        SharedPrefUtils.clearAccount();
        GCMHandler.clearRegistration(App.getContext());
        LITrackingClient.getInstance().resetUserId();
        Util.clearDatabase();
        Util.cancelNotifications(App.getContext());
        SharedPrefUtils.clearSyncTimestamps();
        ImageLoaderClient.clearCache();
        App.getInstance().getSlideshowManager().clear();
        Category.clearCache();
        SyncUtils.stopAllSyncs();
        SnappyDBUtils.clearSearchSuggestions();
        SnappyDBUtils.clearFeaturedCategoryTimestamps();
        SnappyDBUtils.clearDefaultClipboard();
        SnappyDBUtils.clearCrashlyticsEnabled();
    }

    /**
     * Logout after the API refused the session: the server-side unbind would be refused too.
     */
    public static void logout() {
        logout(false);
    }

    public static void restartApp() {
        // Restarts into MainActivity with a fresh task. clearBackStack must be true here because
        // App's context is not an Activity, and starting an activity from a non-Activity context
        // requires FLAG_ACTIVITY_NEW_TASK.
        restartActivity(App.getContext(), null, null, new Bundle(), true);
    }

    /**
     * Relaunches the app through its own launcher intent and names the real destination in the
     * INTENT_PARAM_NEXT_ACTIVITY extra, defaulting to MainActivity when goToActivityClass is null.
     * The optional uri becomes the intent data, and the bundle's extras are merged in.
     */
    public static void restartActivity(Context context, Class goToActivityClass, Uri uri, Bundle bundle,
                                       boolean clearBackStack) {
        Timber.d("Restarting app");
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        intent.setData(uri);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Class nextActivity = goToActivityClass != null ? goToActivityClass : MainActivity.class;
        intent.putExtra("INTENT_PARAM_NEXT_ACTIVITY", nextActivity.getName());
        // Clearing wipes the existing task, starts a new one and finishes an Activity caller.
        // Otherwise an existing launcher activity is brought to the front instead of being stacked
        // again.
        if (clearBackStack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if(context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        context.startActivity(intent);
    }

    public static void postSlideshowDeleted(Slideshow slideshow) {
        // Posts the deletion result on the default EventBus, keyed by slideshow id;
        // postSlideshowNotDeleted posts the same event with false.
        EventBus.getDefault().post(new SlideshowDeletedEvent(slideshow.getId(), true));
    }

    public static void postSlideshowNotDeleted(Slideshow slideshow) {
        EventBus.getDefault().post(new SlideshowDeletedEvent(slideshow.getId(), false));
    }

    /**
     * Hands the download to SlideshowDownloadService. The post_to_api and show_toast extras carry
     * the two flags, and the slideshow itself travels as an intent extra.
     */
    public static void downloadSlideshow(Context context, Slideshow slideshow, boolean post, boolean showSuccess) {
        Timber.d("Downloading slideshow %s", slideshow);
        Intent downloadService = new Intent(context, SlideshowDownloadService.class);
        downloadService.putExtra("post_to_api", post);
        downloadService.putExtra("show_toast", showSuccess);
        downloadService.putExtra("slideshow", slideshow);
        context.startService(downloadService);
    }

    public static void deleteSlideshow(final Slideshow slideshow) {
        Timber.d("Deleting the SlideShow");
        // removeFromOffline runs on the AsyncTask's background thread; onPostExecute receives its
        // result back on the UI thread.
        AsyncTask<Void, Void, Boolean> deleteTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return slideshow.removeFromOffline();
            }

            @Override
            protected void onPostExecute(Boolean deleted) {
                if (deleted) {
                    showNoNetworkToast();
                }
            }
        };
        deleteTask.execute();
    }

    public static boolean isNetworkAvailable() {
        Context context = App.getContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline. A network that exists but is not yet connected also counts as offline.
        return (networkInfo != null) && networkInfo.isConnected();
    }

    public static void showNoNetworkToast() {
        showToast(R.string.no_network_message, Toast.LENGTH_SHORT);
    }

    public static void showToast(int messageId, int duration) {
        // Uses the application context, so it works without an Activity, and centers the toast
        // instead of using the default bottom position.
        Toast t = Toast.makeText(App.getContext(), messageId, duration);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();

    }

    public static void showToastText(String message, int duration) {
        Toast t = Toast.makeText(App.getContext(), message, duration);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }


    public static int getVersionCode(Context context) {
        int version;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;

            // The app's own package is always installed from its own point of view, so
            // NameNotFoundException is rethrown unchecked rather than handled.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }

        return version;
    }

    public static void cancelNotifications(Context context) {
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancels every notification the app has posted and resets NotificationHandler's count
        // along with them.
        mNotificationManager.cancelAll();

        NotificationHandler.clearNotificationCount();
    }

    public static boolean isNotificationsEnabled() {
        // True if any one of sound, light or vibration is on. Each of those preferences defaults
        // to true when unset, so a fresh install reports notifications as enabled.
        return isSoundPrefEnabled() || isLightPrefEnabled() || isVibratePrefEnabled();
    }

    /**
     * Sends only the notifications-enabled key, under its resource name, to a PreferencesTask that
     * starts at once; local SharedPreferences are not written here. The running task is returned
     * to the caller.
     */
    public static PreferencesTask updatePreference(boolean enabled) {
        Context context = App.getContext();
        String key = context.getString(R.string.pref_notifications_enabled_key);

        HashMap<String, Object> params = new HashMap<>();
        params.put(key, enabled);

        PreferencesTask task = new PreferencesTask();
        task.execute(params);

        return task;
    }

    public static boolean isSoundPrefEnabled() {
        Context context = App.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        // Defaults to true when the key was never stored; the key name comes from a string
        // resource.
        boolean isEnabled = prefs.getBoolean(context.getResources().getString(R.string.pref_notification_sound_key), true);

        return isEnabled;
    }

    public static boolean isVibratePrefEnabled(){
        Context context = App.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        boolean isEnabled = prefs.getBoolean(context.getResources().getString(R.string.pref_notification_vibration_key), true);

        return isEnabled;
    }

    public static boolean isLightPrefEnabled(){
        Context context = App.getContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        boolean isEnabled = prefs.getBoolean(context.getResources().getString(R.string.pref_notification_light_key), true);

        return isEnabled;
    }

    public static void incrementAppOpenCount(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        // Counts launches in pref_app_open_count, starting from 0 when the key is absent; apply()
        // stores the value asynchronously.
        int count = prefs.getInt("pref_app_open_count", 0);
        count++;
        Timber.d("App opened " + count + " times");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("pref_app_open_count", count);
        editor.apply();
    }

    public static boolean isLandscape(Context context){
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTabletDevice() {
        // Uses the system Resources' display metrics, whereas isTabletActivity measures the
        // activity window's default display.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return isTabletMetrics(metrics);
    }

    public static boolean isTabletActivity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return isTabletMetrics(metrics);
    }

    public static boolean isTabletMetrics(DisplayMetrics displayMetrics) {
        // Compute screen size
        float screenWidth = displayMetrics.widthPixels / displayMetrics.density;
        // Pixels are converted to dp by dividing by density. The device counts as a tablet when
        // its shorter side reaches 720 dp, whatever the orientation. For example, 1600x2560 px at
        // density 2.0 gives 800 dp and a tablet; 1080x1920 px at 3.0 gives 360 dp and not a
        // tablet.
        float screenHeight = displayMetrics.heightPixels / displayMetrics.density;

        float smallestScreenWidth = Math.min(screenWidth, screenHeight);

        return smallestScreenWidth >= 720;
    }

    public static boolean isLargeScreen() {
        // Masks the size bits of screenLayout, and only the large and xlarge buckets count. This
        // differs from isTabletMetrics, which measures in dp.
        switch (App.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return true;
            default:
                return false;
        }
    }

    public static String buildUserAgent(Context context, int versionCode) {
        // The http_user_agent resource is a format string that takes the client name, a short code
        // and the version code. Locale.US keeps the digits ASCII.
        return String.format(Locale.US,
                context.getString(R.string.http_user_agent),
                "deckhub-app", "ss", versionCode);
    }

    public static String buildReferrerQuery(String action, int slideshowId) {
        String encodedReferrer = "";
        try {
            // The inner pairs are joined first, and then the whole string is encoded once so that
            // it travels as a single parameter. For example, action "like" and id 42 give
            // "?referrer=ssid%3D42%26action%3Dlike%26exp%3Dweb". action is not encoded on its own
            // beforehand. If encoding fails, "" is returned.
            String referrer = String.format("%s=%s&%s=%s&%s=%s",
                    "ssid",
                    Integer.toString(slideshowId),
                    "action",
                    action,
                    "exp",
                    "web");
            encodedReferrer = "?referrer=" + URLEncoder.encode(referrer, "UTF-8");
        } catch (UnsupportedEncodingException uee){
        }

        return encodedReferrer;
    }

    /**
     * Renames referrer keys for tracking: ssid becomes slideshowId, action becomes
     * referral_action, exp becomes referral_experiment, and source becomes referral_source. Absent
     * keys are left out, and any other keys are dropped.
     */
    public static Map mapReferralParams(Map referralParams) {
        Map eventParams = new HashMap();

        if (referralParams.containsKey("ssid")) {
            eventParams.put("slideshowId", referralParams.get("ssid"));
        }
        if (referralParams.containsKey("action")) {
            eventParams.put("referral_action", referralParams.get("action"));
        }
        if (referralParams.containsKey("exp")) {
            eventParams.put("referral_experiment", referralParams.get("exp"));
        }
        if (referralParams.containsKey("source")) {
            eventParams.put("referral_source", referralParams.get("source"));
        }

        return eventParams;
    }

    /**
     * Trims the text, then cuts over-long text to maxLength - 4 characters plus "...", so the
     * result is maxLength - 1 characters long. For example, maxLength 10 and a 12-character title
     * give 6 characters plus "...", 9 in all. Text within the limit is only trimmed. A maxLength
     * under 4 with longer text throws.
     */
    public static String truncateText(String text, int maxLength) {
        String result = text.trim();
        if (result.length() > maxLength) {
            result = result.substring(0, maxLength - 1 - 3) + "...";
        }

        return result;
    }

    public static void clearDatabase() {
        // Deleting with a null where clause empties each table while keeping its schema. Clipboard
        // tables are cleared first, then slideshow and user tables.
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        clearClipboardTables(db);
        clearSlideshowTables(db);
    }

    public static void clearClipboardTables(SQLiteDatabase db) {
        db.delete("clipboard_details", null, null);
        db.delete("clips", null, null);
        db.delete("clipboards", null, null);
    }

    public static void clearSlideshowTables(SQLiteDatabase db) {
        db.delete("slides", null, null);
        db.delete("slideshows", null, null);
        db.delete("newsfeed_events", null, null);
        db.delete("following_category", null, null);
        db.delete("slideshow_featured", null, null);
        db.delete("users", null, null);
    }

    public static void likeSlideshow(Context context, Slideshow slideshow) {
        Timber.e("Liking slideshow %s", slideshow);
        // A like counts as a ratings event and may show the prompt before the like is handed to
        // SlideshowLikeService; unlikes do neither.
        Util.showRatingsDialog(context);
        Intent intent = new Intent(context, SlideshowLikeService.class);
        intent.putExtra("slideshow", slideshow);
        context.startService(intent);
    }

    public static void unlikeSlideshow(Context context, Slideshow slideshow) {
        Timber.e("Unliking slideshow %s", slideshow);
        Intent unlikeIntent = new Intent(context, SlideshowUnlikeService.class);
        unlikeIntent.putExtra("slideshow", slideshow);
        context.startService(unlikeIntent);
    }

    public static void showServerMaintenanceToast() {
        final Context context = App.getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Throttles the maintenance toast to one per MAINTENANCE_TOAST_MIN_DELAY, keeping the last
        // time in default preferences. The stored time is 0 when the toast was never shown, so the
        // first call shows it. The toast is posted to the main looper, so callers on other threads
        // can use this. The timestamp is saved at posting time.
        long lastToastTime = sp.getLong(Constants.SHARED_PREF_LAST_MAINTENANCE_TOAST, 0);
        long nowTime = System.currentTimeMillis();
        if (nowTime > (lastToastTime + Constants.MAINTENANCE_TOAST_MIN_DELAY)) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.maintenance_message,
                            Toast.LENGTH_LONG).show();
                }
            });
            sp.edit().putLong(Constants.SHARED_PREF_LAST_MAINTENANCE_TOAST, nowTime).apply();
        }
    }

    public static Slideshow loadSlideshow(int slideshowId){
        Slideshow slideshow = null;
        Timber.d("Starting loading slideshow with slideshow ID " + slideshowId);
        // Prefers the slideshow manager's local copy. Otherwise it asks VolleyClient directly,
        // which can wait on the network. It returns null when neither source delivers, logging API
        // and interruption errors.
        slideshow = App.getInstance().getSlideshowManager().getSlideshow(slideshowId);
        if (slideshow != null){
            Timber.d("Slideshow found locally");
        } else {
            try {
                slideshow = VolleyClient.getInstance().getSlideshow(slideshowId);
            } catch (ApiException | InterruptedException e) {
                Timber.e(e, "Could not retrieve the slideshow: %s", e.getMessage());
            }
        }

        return slideshow;
    }

    /**
     * The deep link that ExternalIntentHandlerActivity opens in the player, e.g. slideshare-app://ss/42.
     */
    public static String getSlideshowDeepLinkUrl(Context context, int slideshowId) {
        return String.format(Locale.US, "%s://%s/%d", Constants.CUSTOM_URL_SCHEME, Constants.CUSTOM_URL_HOST, slideshowId);
    }

    /**
     * Like optString, but null rather than "" or "null" for a missing or null value.
     */
    public static String jsonOptString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    /**
     * The session of the logged-in user lives in SharedPrefUtils.
     */
    public static boolean isSlideshareAccountConfigured(Context context) {
        return SharedPrefUtils.isLoggedIn();
    }

    public static int getSlideshareUserId() {
        return SharedPrefUtils.getUserId();
    }

    /**
     * May refresh the token over the network, so it blocks; null when none is available.
     */
    public static String getSlideshareAuthToken(App app) {
        return SharedPrefUtils.getAccessToken();
    }

    public static boolean isSuperUser() {
        return SharedPrefUtils.isSuperUser();
    }

    public static long getLastNewsfeedUpdate() {
        return SharedPrefUtils.getLastNewsfeedUpdate();
    }

    public static void trackFollowUser() {
        LITrackingClient.sendEvent("tap_follow_user");
    }

    public static void trackUnfollowUser() {
        LITrackingClient.sendEvent("tap_unfollow_user");
    }

    public static void openLinkedInProfile(Context context, String profileId) {
        // Opens /in/<profileId> through CrosslinkHelper. The context is cast to Activity, so a
        // non-Activity context throws ClassCastException.
        String path = String.format(Locale.US, "/in/%s", profileId);
        CrosslinkHelper crosslinkHelper = CrosslinkHelper.getInstance(context);
        crosslinkHelper.openSitePath((Activity) context, path);
    }

    public static String getAppVersion() {
        String version = "";
        try {
            PackageManager packageManager = App.getContext().getPackageManager();

            if (packageManager != null) {
                PackageInfo packageInfo = packageManager.getPackageInfo(App.getContext().getPackageName(), 0);
                // Joins versionName and versionCode with a dot, e.g. "3.1" and 120 give "3.1.120".
                // The result is "" only if getPackageManager returns null.
                version = packageInfo.versionName + "." + Integer.toString(packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }

        return version;
    }

    public static String buildHelpUrl() {
        try {
            // Fills the help url's path with the OS release, device name and app version, each
            // URL-encoded first so that reserved characters stay inside their path segment.
            return String.format(Locale.US, "https://help.deckhub.example/app/mobile/home/" +
                            "auth/false/appName/deckhub-app-android/osType/android/" +
                            "osVersion/%s/device/%s/appVersion/%s",
                    URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"),
                    URLEncoder.encode(Build.DEVICE, "utf-8"),
                    URLEncoder.encode(getAppVersion(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            Timber.e(e, "Cannot encode URL, this should not happen");
            throw new RuntimeException(e);
        }
    }

    public static String formatSlideshowViews(Slideshow slideshow) {
        int views = slideshow.getNumViews();
        Resources res = App.getInstance().getResources();
        // Uses the plural string for 0 and for anything above 1, and the singular only for exactly
        // 1. The number gets the default locale's digit grouping, e.g. 12345 becomes "12,345" in
        // US English.
        String string = views == 0 || views > 1 ? res.getString(R.string.view_plural) : res.getString(R.string.view_singular);

        return String.format("%s %s", NumberFormat.getIntegerInstance().format(views), string);
    }

    /**
     * Takes the first slide of each slideshow, stamps it with its slideshow's type (which changes
     * that slide object) and returns the slides in the same order. Every element must be a
     * Slideshow with at least one slide.
     */
    public static List toSlides(List slideshows) {
        List slides = new ArrayList(slideshows.size());
        Iterator<Slideshow> iterator = slideshows.iterator();

        while (iterator.hasNext()) {
            Slideshow slideshow = iterator.next();
            Slide slide = slideshow.getSlide(0);
            slide.setSlideshowType(slideshow.getSlideshowType());
            slides.add(slide);
        }

        return slides;
    }

    public static boolean saveToInternalStorage(byte[] bytes, String filename) {
        boolean result = true;

        FileOutputStream outputStream = null;
        try {
            // Writes a private file in the app's files directory, replacing any existing file of
            // that name. Returns false only when opening or writing fails; a failed close is
            // logged but still counts as success.
            outputStream = App.getInstance().openFileOutput(filename, Context.MODE_PRIVATE);
            outputStream.write(bytes);
        } catch (IOException ioe) {
            Timber.e(ioe, "Error writing to internal storage: %s", ioe.getMessage());
            result = false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioe) {
                    Timber.e(ioe, "Error closing output stream: %s", ioe.getMessage());
                }
            }
        }

        return result;
    }

    @Nullable
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = null;
        } else if (url.startsWith("//")) {
            url = "http:" + url;
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://www.deckhub.example" + url;
        }

        return url;
    }

    /**
     * Each call starts a new plain thread that fetches the photo at low priority and saves it
     * under profilePhotoFileName. A null url does nothing, and fetch errors are only logged,
     * leaving any earlier file in place.
     */
    public static void downloadProfilePhoto(final int userId, final String url) {
        if (url != null) {
            final String fileName = profilePhotoFileName(userId);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] bytes = VolleyClient.getInstance().fetchBinary(normalizeUrl(url), Request.Priority.LOW);
                        saveToInternalStorage(bytes, fileName);
                    } catch (ApiException | InterruptedException ae) {
                        Timber.d(ae, "Error while downloading user photo: %s", ae.getMessage());
                    }
                }
            });

            thread.start();
        }
    }

    public static String profilePhotoFileName(int userId) {
        // For example, user 42 gives profile_photo_42.jpg, the name that downloadProfilePhoto
        // saves under.
        return String.format(Locale.US, "profile_photo_%d.jpg", userId);
    }

    public static ProgressDialog showLoadingDialog(Activity activity) {
        // The dialog is indeterminate and cannot be cancelled by back or by an outside touch. The
        // custom layout replaces the default content after show, and the window is set to three
        // quarters of the screen width, e.g. 810 px on a 1080 px screen.
        ProgressDialog dialog = ProgressDialog.show(activity, null, null, true, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.loading_dialog_layout);

        int width = activity.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        return dialog;
    }

    public static String generateRandomId() {
        Random rnd = new Random();

        char[] id = new char[16];
        // Makes sixteen decimal digits with the first drawn from 1 to 9, so the id never starts
        // with 0.
        id[0] = (char) (rnd.nextInt(9) + '1');
        for (int i = 1; i < 16; i++) {
            id[i] = (char) (rnd.nextInt(10) + '0');
        }

        return new String(id);
    }
}

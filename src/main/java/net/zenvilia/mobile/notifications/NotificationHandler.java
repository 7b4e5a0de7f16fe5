/*
 * Builds and posts Android status-bar notifications that open a slideshow in the player, for
 * newsfeed updates and for JSON push messages about likes, uploads and custom texts. The JSON
 * handlers read the slideshow id and type from the message, load the slideshow, and may download a
 * person's avatar as the large icon. The newsfeed handler instead reads the most recently inserted
 * events and picks a localized text for each one's stream type. All of them hand off to
 * postNotification, which numbers the notification with a static per-type counter, attaches a
 * back-stack PendingIntent into PlayerActivity and a first-slide big picture, posts it and sends a
 * tracking metric. Avatar and slide downloads block the calling thread.
 */
package net.zenvilia.mobile.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.PicassoClient;
import net.zenvilia.mobile.exceptions.SlideshowTypeNotSupportedException;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.NewsfeedEvent;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.models.SlideshowType;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.player.PlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * NotificationHandler post the push notifications on the user's device
 * <p/>
 * The notification is displayed in the Android Notification Bar (top of the screen)
 */
public class NotificationHandler {

    /**
     * Fixed notification ids, one per type. Posting again with the same id replaces the
     * notification of that type already in the bar, so only the newest of each type is visible
     * while its counter shows how many have arrived.
     */
    private static final int ID_SLIDESHOW_LIKED = 1;
    private static final int ID_SLIDESHOW_UPLOADED = 2;
    private static final int ID_CUSTOM_SLIDESHOW_NOTIFICATION = 3;
    private static final int ID_NEWSFEED_NOTIFICATION = 4;
    /**
     * Per-type counters shared across all calls and threads. postNotification increments one
     * before each post and shows it as the notification number; only clearNotificationCount sets
     * them back to zero.
     */
    private static AtomicInteger sLikedNotificationCount = new AtomicInteger(0);
    private static AtomicInteger sUploadNotificationCount = new AtomicInteger(0);
    private static AtomicInteger sCustomNotificationCount = new AtomicInteger(0);
    private static AtomicInteger sNewsfeedNotificationCount = new AtomicInteger(0);

    /**
     * Resets the counters of all notification types
     */
    public static void clearNotificationCount() {
        // Only the numbers used for future posts are reset. Notifications already in the bar keep
        // their old number until they are replaced.
        sNewsfeedNotificationCount.set(0);
        sLikedNotificationCount.set(0);
        sUploadNotificationCount.set(0);
        sCustomNotificationCount.set(0);
    }

    /**
     * Yields newsfeed notifications with a thumb, a text, and a deep link depending on the
     * stream type
     *
     * @param context
     * @param eventsInserted the latest $eventsInserted events will be picked up
     */
    public static void showNewsfeedNotification(Context context, int eventsInserted) {
        // Returning here skips the event lookup, the counter increment and the tracking metric
        // altogether.
        if (!Util.isNotificationsEnabled()) {
            return;
        }
        Timber.d("showNewsfeedNotification " + eventsInserted);
        // Each event gets its own post, but all of them share ID_NEWSFEED_NOTIFICATION, so each
        // post replaces the last. For example, three events with the counter at 0 leave one
        // notification, for the last event, numbered 3.
        List<NewsfeedEvent> events = SlideshareProviderHelper.getNewsfeedEvents(eventsInserted);
        for (NewsfeedEvent event : events) {
            Slideshow slideshow = event.getSlideshow();
            String contentStreamType = event.getContentStreamType();
            // Text stays null when no branch below yields a string, and the event is then skipped
            // without being counted.
            String text = null;
            HashMap<String, String> metadata = new HashMap<>();
            metadata.put("notification_type", "newsfeed_update");
            metadata.put("content_stream_type", contentStreamType);
            // TextUtils.equals accepts null, so a null stream type matches none of these literals
            // and falls through to the category lookup.
            if (TextUtils.equals(contentStreamType, "network_views")) {
                text = context.getResources().getString(R.string.notification_newsfeed_viewed, slideshow.getTitle());
            } else if (TextUtils.equals(contentStreamType, "ssod")) {
                text = context.getResources().getString(R.string.notification_newsfeed_ssod, slideshow.getTitle());
            } else if (TextUtils.equals(contentStreamType, "liked")) {
                text = context.getResources().getString(R.string.notification_newsfeed_top_favorited, slideshow.getTitle());
            } else {
                // if it is a normal category
                try {
                    // Any stream type not matched above is tried as a category URL. An
                    // IllegalArgumentException from this lookup leaves text null, so that event
                    // posts nothing.
                    Category category = Category.fromURL(contentStreamType);
                    text = context.getResources().getString(
                            R.string.notification_newsfeed_featured, category, slideshow.getTitle());
                    // The category key is added only when the lookup succeeds, so the other stream
                    // types carry just the two keys set above.
                    metadata.put("category", category.mUrl);
                } catch (IllegalArgumentException e) {
                    Timber.d("No corresponding category for " + contentStreamType, e);
                }
            }

            // isEmpty is true for both null and "", so events with no resolved text are dropped
            // here.
            if (!TextUtils.isEmpty(text)) {
                // A null icon makes postNotification fall back to the app logo at half the
                // large-icon size.
                postNotification(
                        context,
                        text,
                        Util.getSlideshowDeepLinkUrl(context, slideshow.getSlideshowId()),
                        null,
                        slideshow,
                        ID_NEWSFEED_NOTIFICATION,
                        sNewsfeedNotificationCount,
                        metadata);
            }

        }
    }

    /**
     * @param context
     * @param message A JSONObject with a "like" event
     * @throws JSONException
     */
    public static void showSlideshowLikedNotification(Context context, JSONObject message) throws JSONException, SlideshowTypeNotSupportedException {
        if (!Util.isNotificationsEnabled()) {
            return;
        }
        // optString returns "" when the key is absent, so a missing actor name still posts, with
        // an empty name in the text. getString and getInt throw JSONException for a missing title
        // or id, and that exception goes to the caller.
        String name = message.optString("actor_name");
        String ssTitle = message.getString("slideshow_title");
        int ssId = message.getInt("slideshow_id");
        // The result is discarded, so this call only checks the type. Here an unsupported type
        // propagates to the caller as SlideshowTypeNotSupportedException before any slideshow is
        // loaded.
        SlideshowType.getByValue(message.getInt("slideshow_type"));
        String imageURL = message.optString("actor_image");
        // A null slideshow ends the call before any image download, counter increment or post.
        Slideshow slideshow = Util.loadSlideshow(ssId);
        if (slideshow == null) {
            Timber.w("Could not fetch slideshow from json");
            return;
        }
        // The avatar is downloaded if given, otherwise the bundled large icon is used, and either
        // one is scaled to the platform large-icon size.
        Bitmap iconImage = formatImage(context, imageURL, R.drawable.notification_icon_large, true);
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("notification_type", "network_like");
        postNotification(
                context,
                context.getString(R.string.notification_network_like, name, ssTitle),
                Util.getSlideshowDeepLinkUrl(context, ssId),
                iconImage,
                slideshow,
                ID_SLIDESHOW_LIKED,
                sLikedNotificationCount,
                metadata
        );
    }

    /**
     * @param context
     * @param message
     * @throws JSONException
     */
    public static void showSlideshowUploadedNotification(Context context, JSONObject message) throws JSONException, SlideshowTypeNotSupportedException {
        if (!Util.isNotificationsEnabled()) {
            return;
        }
        String name = message.optString("author_name");
        String ssTitle = message.getString("slideshow_title");
        int ssId = message.getInt("slideshow_id");
        // Unlike the liked and custom handlers, an unsupported type is caught here, logged, and
        // ends the call quietly, so callers see only JSONException from this method.
        try {
            SlideshowType.getByValue(message.getInt("slideshow_type"));
        } catch (SlideshowTypeNotSupportedException e) {
            Timber.w(e, "Slideshow type not supported: " + e.getMessage());
            return;
        }
        String imageURL = message.optString("author_image");
        Slideshow slideshow = Util.loadSlideshow(ssId);
        if (slideshow == null) {
            Timber.w("Could not fetch slideshow from json");
            return;
        }
        Bitmap iconImage = formatImage(context, imageURL, R.drawable.notification_icon_large, true);
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("notification_type", "network_upload");
        postNotification(
                context,
                context.getString(R.string.notification_network_upload, name, ssTitle),
                Util.getSlideshowDeepLinkUrl(context, ssId),
                iconImage,
                slideshow,
                ID_SLIDESHOW_UPLOADED,
                sUploadNotificationCount,
                metadata);
    }

    /**
     * @param context
     * @param message
     * @throws JSONException
     */
    public static void showCustomSlideshowNotification(Context context, JSONObject message) throws JSONException, SlideshowTypeNotSupportedException {
        if (!Util.isNotificationsEnabled()) {
            return;
        }
        int ssId = message.getInt("slideshow_id");
        SlideshowType.getByValue(message.getInt("slideshow_type"));
        Slideshow slideshow = Util.loadSlideshow(ssId);
        if (slideshow == null) {
            Timber.w("Could not fetch slideshow from json");
            return;
        }
        // No emptiness check follows, so a message without "text" still posts a notification whose
        // content text is "".
        String text = message.optString("text");
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("notification_type", "slideshow_custom");
        postNotification(
                context,
                text,
                Util.getSlideshowDeepLinkUrl(context, ssId),
                null,
                slideshow,
                ID_CUSTOM_SLIDESHOW_NOTIFICATION,
                sCustomNotificationCount,
                metadata);
    }

    // -------------------------------------------------------------------------
    private static final int DEFAULT_SLIDE_INDEX_TO_SHOW_IN_NOTIFICATION = 0;

    private static final String KEY_SLIDESHOW_TITLE = "slideshow_title";
    private static final String KEY_SLIDESHOW_ID = "slideshow_id";
    private static final String KEY_SLIDESHOW_TYPE = "slideshow_type";
    private static final String KEY_ACTOR_NAME = "actor_name";
    private static final String KEY_ACTOR_IMAGE = "actor_image";
    private static final String KEY_AUTHOR_NAME = "author_name";
    private static final String KEY_AUTHOR_IMAGE = "author_image";
    private static final String KEY_TEXT = "text";

    /**
     * @param context
     * @param imageURL
     * @return
     */
    private static Bitmap formatImage(Context context, String imageURL,
                                      Integer defaultResource, boolean isIconImage) {
        // Returns the downloaded image or, failing that, the decoded default resource, and
        // optionally scales it to icon size. The result is null only when both sources yield
        // nothing.
        Bitmap image = null;
        if (!TextUtils.isEmpty(imageURL)) {
            try {
                image = getBitmapFromURL(imageURL);
            } catch (RuntimeException e) {
                Timber.e("Exception occurred when trying to download image: " + e.getMessage());
            }
        }

        if (image == null && defaultResource != null) {
            // if the image cannot be downloaded, fall back to the default image to display something
            image = BitmapFactory.decodeResource(context.getResources(), defaultResource);
        }

        if (isIconImage && image != null) {
            // icons are used in the notification large icon we use a smaller bitmap
            // Large icon size can be different on different devices and at different android versions therefore we need to be dynamic here
            Resources res = context.getResources();
            // getDimension returns pixels as a float, which is truncated here. The bitmap is then
            // stretched to exactly these sizes without filtering, whatever its aspect ratio.
            int height = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
            int width = (int) res.getDimension(android.R.dimen.notification_large_icon_width);
            image = Bitmap.createScaledBitmap(image, width, height, false);
        }
        return image;
    }

    /**
     * Downloads a bitmap from a url. This is slow, so prefer to run in in a background thread ;-)
     *
     * @param src
     * @return a bitmap or null in case it can't be downloaded
     */
    private static Bitmap getBitmapFromURL(String src) {
        if (!src.startsWith("http:") && !src.startsWith("https:")) {
            src = "http:" + src;
        }
        URL url = null;
        try {
            url = new URL(src);
        } catch (MalformedURLException e) {
            Timber.w(e, "Invalid bitmap url: " + src + " : " + e.getMessage());
            return null;
        }
        Bitmap bitmap;
        try {
            // The cast holds because the prefix check above leaves only http or https URLs.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = null;
            try {
                input = connection.getInputStream();
                // decodeStream returns null when the bytes are not a decodable image, so a
                // reachable non-image URL also yields null.
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                if (input != null) {
                    input.close();
                }
            }
        } catch (IOException e) {
            Timber.e(e, "Error reading input stream: " + e.getMessage());
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * @param context
     * @param text
     * @param uriString Can be any valid url, typically it will be a deep link to the slideshow
     * @param iconImage optional, a bitmap of an icon image
     * @param slideshow
     */
    private static void postNotification(Context context, String text, String uriString, Bitmap iconImage,
                                         Slideshow slideshow, int notificationId, AtomicInteger notificationCount, HashMap<String, String> additionalMetadata) {
        // incrementAndGet runs before the post, so the first notification of a type shows 1.
        // Auto-cancel removes the notification when it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle("SlideShare")
                .setSmallIcon(R.drawable.notification_icon)
                .setContentText(text)
                .setTicker(text)
                .setNumber(notificationCount.incrementAndGet())
                .setAutoCancel(true);

        // Priority is set only on Jelly Bean and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT); // used on Jelly Bean and newer
        }

        if (iconImage != null) {
            mBuilder.setLargeIcon(iconImage);
        } else {
            // use the icon of Slideshare itself
            Bitmap slideShareLogo = formatImage(context, null, R.drawable.notification_icon_large, true);
            // formatImage with a null URL decodes the bundled logo at full large-icon size. It is
            // then scaled again to half that size, so a 128x128 px icon slot gets a 64x64 logo.
            int height = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_height) / 2;
            int width = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width) / 2;
            mBuilder.setLargeIcon(Bitmap.createScaledBitmap(slideShareLogo, width, height, false));
        }

        Uri slideshowUri = Uri.parse(uriString);
        Intent resultIntent = new Intent(Intent.ACTION_VIEW, slideshowUri);
        resultIntent.putExtra("INTENT_PARAM_SOURCE", "SOURCE_NOTIFICATION");
        // A HashMap is Serializable, so it travels as a Serializable extra for the player to read
        // back.
        resultIntent.putExtra("INTENT_PARAM_NOTIFICATION_METADATA", additionalMetadata);

        // the slideshow is already available, so it is passed directly to the player
        resultIntent.putExtra("slideshow", slideshow);

        // set the activity explicitly in case the uri is not handled by the activity directly
        resultIntent.setClass(context, PlayerActivity.class);

        // addParentStack inserts the parent activities declared for PlayerActivity, so pressing
        // Back from the player leads to its parent instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(PlayerActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // The request code comes from the current time in milliseconds, truncated to int, so
        // successive notifications get distinct PendingIntents. With FLAG_UPDATE_CURRENT, each tap
        // then opens its own slideshow instead of the extras of a later post.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.setContentIntent(resultPendingIntent);

        // load the first slide synchronously as the big picture of the notification
        try {
            // This loads slide index 0 and blocks until the image arrives. Any exception,
            // including from a missing slide, is caught below, and the notification is then posted
            // without the big picture.
            Bitmap slidePreview = PicassoClient.loadSlideImage(slideshow.getSlide(DEFAULT_SLIDE_INDEX_TO_SHOW_IN_NOTIFICATION), context.getResources().getInteger(R.integer.slide_width_push_notification)).get();
            NotificationCompat.Style bigPicStyle = new NotificationCompat.BigPictureStyle()
                    .bigPicture(slidePreview)
                    .setSummaryText(text);

            mBuilder.setStyle(bigPicStyle);
        } catch (Exception e) {
            Timber.w(e, "Could not download notification thumbnail: " + e.getMessage());
        }

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed per-type id makes this replace any earlier notification of the same type.
        mNotifyMgr.notify(notificationId, mBuilder.build());

        // A copy is used so that adding slideshowId leaves the caller's map, already put into the
        // intent, unchanged. The metric is sent only after notify has returned.
        Map<String, String> metadata = new HashMap<>();
        metadata.putAll(additionalMetadata);
        metadata.put("slideshowId", String.valueOf(slideshow.getSlideshowId()));
        LITrackingClient.sendEventMetric("notification_displayed", metadata);
    }
}

/*
 * Sends clipping and clipboard analytics events through the tracker inherited from
 * LITrackingClient, as a lazily created singleton obtained from initTrackers(). Each public track
 * method fills one generated event builder, using buildUrn for entity identifiers and
 * resolveSessionId for the clipping session, then hands it to sendTrackingEvent. Before each send,
 * sendTrackingEvent gives the tracker a new page instance built from the static currentPage, so
 * LITrackingClient.setCurrentPage should run first for events to carry the right page. Creating
 * the singleton runs the base constructor, which builds this instance's own trackers, common
 * parameters and URN prefixes.
 */
package net.zenvilia.mobile.tracking;

import android.text.TextUtils;

import com.linkedin.android.tracking.v2.event.PageInstance;
import com.linkedin.android.tracking.v2.event.TrackingEventBuilder;
import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipActionEvent$Builder;
import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipActionType;
import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipboardActionEvent$Builder;
import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipboardActionType;
import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingClickActionType;
import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingClickEvent$Builder;
import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingShareEvent$Builder;
import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingShareType;
import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingViewEvent$Builder;

import java.util.Locale;
import java.util.UUID;

import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.models.Clipboard;

public class ClippingTrackingClient extends LITrackingClient {

    /**
     * Created once by initTrackers(); it is separate from the base LITrackingClient singleton
     * returned by getInstance().
     */
    private static ClippingTrackingClient clippingClientInstance;

    private ClippingTrackingClient() {
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both passed the first check from each building a
     * client.
     */
    public static ClippingTrackingClient initTrackers() {
        if (clippingClientInstance == null) {
            synchronized (ClippingTrackingClient.class) {
                if (clippingClientInstance == null){
                    clippingClientInstance = new ClippingTrackingClient();
                }
            }
        }
        return clippingClientInstance;
    }

    /**
     * The clipboard must be non-null, since its id, privacy flag and title are read directly.
     */
    public void trackClipboardAction(SlideShareClipboardActionType actionType, Clipboard clipboard, String trackSource) {
        // A clipboard id of zero or less leaves the clipboard URN null, because buildUrn returns
        // null for such ids.
        sendTrackingEvent(new SlideShareClipboardActionEvent$Builder()
                .setActionType(actionType)
                .setClipboardUrn(buildUrn("Clipboard", clipboard.getClipboardId()))
                .setIsPrivate(clipboard.isPrivate())
                .setTitle(clipboard.getTitle())
                .setClippingSessionId(resolveSessionId(trackSource))
        );
    }

    /**
     * Ids are raw ints here; buildUrn turns 12 into "urn:li:slideShareClipboard:12".
     */
    public void trackClippingView(int clipboardId, boolean isOwner, String trackSource) {
        sendTrackingEvent(new SlideShareClippingViewEvent$Builder()
                .setClipboardUrn(buildUrn("Clipboard", clipboardId))
                .setIsOwner(isOwner)
                .setReferrerType("referrer_type")
                .setClippingSessionId(resolveSessionId(trackSource))
        );
    }

    public void trackClippingClick(SlideShareClippingClickActionType actionType, int clipboardId, int clipId, String trackSource, boolean isOwner) {
        sendTrackingEvent(new SlideShareClippingClickEvent$Builder()
                .setActionType(actionType)
                .setClipUrn(buildUrn("Clip", clipId))
                .setClipboardUrn(buildUrn("Clipboard", clipboardId))
                .setClippingSessionId(resolveSessionId(trackSource))
                .setIsOwner(isOwner)
        );
    }

    /**
     * Each of the three ids gets its own URN prefix; a slideshowId of 0 gives a null slideshow URN
     * while the other fields are still set.
     */
    public void trackClipAction(SlideShareClipActionType actionType, int clipboardId, int clipId, int slideshowId, int position, String trackSource) {
        sendTrackingEvent(new SlideShareClipActionEvent$Builder()
                .setActionType(actionType)
                .setClippingSessionId(resolveSessionId(trackSource))
                .setClipboardUrn(buildUrn("Clipboard", clipboardId))
                .setClipUrn(buildUrn("Clip", clipId))
                .setSlideshowUrn(buildUrn("Slideshow", slideshowId))
                .setPosition(position)
        );
    }

    public void trackClippingShare(SlideShareClippingShareType shareType, boolean isOwner, int clipboardId, String trackSource) {
        sendTrackingEvent(new SlideShareClippingShareEvent$Builder()
                .setShareType(shareType)
                .setIsOwner(isOwner)
                .setEntityUrn(buildUrn("Clipboard", clipboardId))
                .setClippingSessionId(resolveSessionId(trackSource))
        );
    }


    /**
     * Replaces the tracker's page instance with one built from the shared currentPage and a random
     * UUID, then sends, so every event here gets its own page instance id.
     */
    private void sendTrackingEvent(TrackingEventBuilder trackingEvent) {
        getTracker().setCurrentPageInstance(new PageInstance(getTracker(), currentPage, UUID.randomUUID()));
        getTracker().send(trackingEvent);
    }

    /**
     * Known types use the prefix from urnPrefixes, for example ("Clip", 42) gives
     * "urn:li:slideShareClip:42"; other types are built from the type name, so ("Deck", 7) gives
     * "urn:li:slideShareDeck:7".
     */
    private String buildUrn(String contentType, int contentId) {
        if (contentId <= 0) {
            return null;
        }
        return urnPrefixes.containsKey(contentType) ? String.format(Locale.US, "%s%s", urnPrefixes.get(contentType), contentId) : String.format(Locale.US, "urn:li:slideShare%s:%s", contentType, contentId);
    }

    /**
     * A null or empty trackSource is replaced by Util.generateRandomId(); otherwise the caller's
     * value is reused as the session id, so events with the same source share one id.
     */
    private String resolveSessionId(String trackSource) {
        return TextUtils.isEmpty(trackSource) ? Util.generateRandomId() : trackSource;
    }
}

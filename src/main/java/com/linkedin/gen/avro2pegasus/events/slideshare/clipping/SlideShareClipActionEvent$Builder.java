/*
 * Collects the fields of a clip action tracking event through chained setters and turns them into
 * an immutable SlideShareClipActionEvent. Each value has a paired has-flag, and every setter keeps
 * the two in step. buildEvent reads those flags to decide whether each required field is present.
 * The TrackingEventBuilder hooks route tracking headers into the same setters, and build() lets
 * the builder serve as a generic MutatingModelBuilder. Nothing resets the builder after a build,
 * so repeated builds yield events holding the same field references.
 */
package com.linkedin.gen.avro2pegasus.events.slideshare.clipping;

import android.support.annotation.NonNull;

import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.android.datamanager.interfaces.MutatingModelBuilder;
import com.linkedin.android.tracking.v2.event.TrackingEventBuilder;
import com.linkedin.gen.avro2pegasus.events.EventHeader;
import com.linkedin.gen.avro2pegasus.events.MobileHeader;
import com.linkedin.gen.avro2pegasus.events.UserRequestHeader;

import java.io.IOException;

/**
 * Builder for {@link SlideShareClipActionEvent}.
 */
public class SlideShareClipActionEvent$Builder
    implements MutatingModelBuilder, TrackingEventBuilder {

  /**
   * Stored values, meaningful only while the matching has-flag below is true.
   */
  private EventHeader header;
  private UserRequestHeader requestHeader;
  private MobileHeader mobileHeader;
  private String clippingSessionId;
  private String clipUrn;
  private String clipboardUrn;
  private String slideshowUrn;
  /**
   * Primitive, so absence is tracked only through hasPosition; 0 is both a real index and the
   * cleared value.
   */
  private int position;
  private SlideShareClipActionType actionType;

  /**
   * Presence flags that buildEvent reads to accept or reject a build, so these flags, not null
   * checks, decide validity.
   */
  private boolean hasHeader = false;
  private boolean hasRequestHeader = false;
  private boolean hasMobileHeader = false;
  private boolean hasClippingSessionId = false;
  private boolean hasClipUrn = false;
  private boolean hasClipboardUrn = false;
  private boolean hasSlideshowUrn = false;
  private boolean hasPosition = false;
  private boolean hasActionType = false;

  @Override
  @NonNull
  public Model build() throws IOException {
    // Same validation and result as buildEvent, returned under the Model type.
    return this.buildEvent();
  }

  /**
   * Tracking hooks return this builder, so header injection can be chained with the typed setters.
   */
  @Override
  public TrackingEventBuilder withEventHeader(EventHeader header) {
    return this.setHeader(header);
  }

  @Override
  public TrackingEventBuilder withMobileHeader(MobileHeader mobileHeader) {
    return this.setMobileHeader(mobileHeader);
  }

  @Override
  public TrackingEventBuilder withUserRequestHeader(UserRequestHeader userRequestHeader) {
    return this.setRequestHeader(userRequestHeader);
  }

  /**
   * Common fields for this event.
   */
  public SlideShareClipActionEvent$Builder setHeader(EventHeader header) {
    // A null argument clears both the value and its flag, so passing null undoes an earlier set
    // instead of leaving a stale value behind.
    if (header == null) {
      this.header = null;
      hasHeader = false;
    } else {
      this.header = header;
      hasHeader = true;
    }
    return this;
  }

  /**
   * Common HTTP request headers.
   */
  public SlideShareClipActionEvent$Builder setRequestHeader(UserRequestHeader requestHeader) {
    if (requestHeader == null) {
      this.requestHeader = null;
      hasRequestHeader = false;
    } else {
      this.requestHeader = requestHeader;
      hasRequestHeader = true;
    }
    return this;
  }

  /**
   * Mobile-related headers.
   */
  public SlideShareClipActionEvent$Builder setMobileHeader(MobileHeader mobileHeader) {
    if (mobileHeader == null) {
      this.mobileHeader = null;
      hasMobileHeader = false;
    } else {
      this.mobileHeader = mobileHeader;
      hasMobileHeader = true;
    }
    return this;
  }

  /**
   * Unique ID for the clipping session.
   */
  public SlideShareClipActionEvent$Builder setClippingSessionId(String clippingSessionId) {
    if (clippingSessionId == null) {
      this.clippingSessionId = null;
      hasClippingSessionId = false;
    } else {
      this.clippingSessionId = clippingSessionId;
      hasClippingSessionId = true;
    }
    return this;
  }

  /**
   * URN representing the clip.
   */
  public SlideShareClipActionEvent$Builder setClipUrn(String clipUrn) {
    if (clipUrn == null) {
      this.clipUrn = null;
      hasClipUrn = false;
    } else {
      this.clipUrn = clipUrn;
      hasClipUrn = true;
    }
    return this;
  }

  /**
   * URN representing the clipboard to add this clip to.
   */
  public SlideShareClipActionEvent$Builder setClipboardUrn(String clipboardUrn) {
    if (clipboardUrn == null) {
      this.clipboardUrn = null;
      hasClipboardUrn = false;
    } else {
      this.clipboardUrn = clipboardUrn;
      hasClipboardUrn = true;
    }
    return this;
  }

  /**
   * URN representing the SlideShow.
   */
  public SlideShareClipActionEvent$Builder setSlideshowUrn(String slideshowUrn) {
    if (slideshowUrn == null) {
      this.slideshowUrn = null;
      hasSlideshowUrn = false;
    } else {
      this.slideshowUrn = slideshowUrn;
      hasSlideshowUrn = true;
    }
    return this;
  }

  /**
   * Index of the slide.
   */
  public SlideShareClipActionEvent$Builder setPosition(Integer position) {
    // Null resets the index to 0 and clears the flag; because position is required, buildEvent
    // then throws even though 0 is stored.
    if (position == null) {
      this.position = 0;
      hasPosition = false;
    } else {
      this.position = position;
      hasPosition = true;
    }
    return this;
  }

  /**
   * Type of clipping action.
   */
  public SlideShareClipActionEvent$Builder setActionType(SlideShareClipActionType actionType) {
    if (actionType == null) {
      this.actionType = null;
      hasActionType = false;
    } else {
      this.actionType = actionType;
      hasActionType = true;
    }
    return this;
  }

  /**
   * Builds the {@link SlideShareClipActionEvent}
   * @see SlideShareClipActionEvent
   */
  @NonNull
  public SlideShareClipActionEvent buildEvent() throws IOException {
    // Checks run in declaration order and stop at the first gap, so with both header and clipUrn
    // missing only header is reported. mobileHeader and clipboardUrn are never checked, which
    // makes them optional.
    if (!hasHeader) {
      throw new IOException("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipActionEvent.Builder");
    }
    if (!hasRequestHeader) {
      throw new IOException("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipActionEvent.Builder");
    }
    if (!hasClippingSessionId) {
      throw new IOException("Failed to find required field: clippingSessionId var: clippingSessionId when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipActionEvent.Builder");
    }
    if (!hasClipUrn) {
      throw new IOException("Failed to find required field: clipUrn var: clipUrn when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipActionEvent.Builder");
    }
    if (!hasSlideshowUrn) {
      throw new IOException("Failed to find required field: slideshowUrn var: slideshowUrn when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipActionEvent.Builder");
    }
    if (!hasPosition) {
      throw new IOException("Failed to find required field: position var: position when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipActionEvent.Builder");
    }
    // $UNKNOWN is refused like an absent value: setActionType($UNKNOWN) sets the flag, yet the
    // build still fails with the actionType message.
    if (!hasActionType || actionType == SlideShareClipActionType.$UNKNOWN) {
      throw new IOException("Failed to find required field: actionType var: actionType when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipActionEvent.Builder");
    }
    // Only the two optional flags are passed on, since every other field has already passed its
    // check. Example: header, requestHeader, session id, clip and slideshow URNs, position 3 and
    // CREATE set, with clipboardUrn never set, gives an event with clipboardUrn null and
    // hasClipboardUrn false.
    return new SlideShareClipActionEvent(header, requestHeader, mobileHeader, clippingSessionId, clipUrn, clipboardUrn, slideshowUrn, position, actionType, hasMobileHeader, hasClipboardUrn);
  }
}

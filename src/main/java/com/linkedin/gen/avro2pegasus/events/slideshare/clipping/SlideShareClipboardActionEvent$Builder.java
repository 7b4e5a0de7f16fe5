/*
 * Gathers clipboard action event fields through chained setters and produces an immutable
 * SlideShareClipboardActionEvent. Every field has a has-flag that its setter keeps in step.
 * buildEvent requires header, requestHeader, clippingSessionId, clipboardUrn and a known
 * actionType, and treats mobileHeader, title and isPrivate as optional. The TrackingEventBuilder
 * methods feed header values into the same setters, and build() exposes buildEvent as a generic
 * Model build.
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
 * Builder for {@link SlideShareClipboardActionEvent}.
 */
public class SlideShareClipboardActionEvent$Builder
    implements MutatingModelBuilder, TrackingEventBuilder {

  private EventHeader header;
  private UserRequestHeader requestHeader;
  private MobileHeader mobileHeader;
  private String clippingSessionId;
  private String clipboardUrn;
  private String title;
  /**
   * Primitive, so whether a value was given lives only in hasIsPrivate; false is both a real value
   * and the cleared default.
   */
  private boolean isPrivate;
  private SlideShareClipboardActionType actionType;

  /**
   * Presence flags read by buildEvent; the three optional ones are copied onto the built event.
   */
  private boolean hasHeader = false;
  private boolean hasRequestHeader = false;
  private boolean hasMobileHeader = false;
  private boolean hasClippingSessionId = false;
  private boolean hasClipboardUrn = false;
  private boolean hasTitle = false;
  private boolean hasIsPrivate = false;
  private boolean hasActionType = false;

  @Override
  @NonNull
  public Model build() throws IOException {
    // Validates and builds exactly as buildEvent does.
    return this.buildEvent();
  }

  /**
   * Returns this builder, so tracking code can set headers without knowing the concrete type.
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
  public SlideShareClipboardActionEvent$Builder setHeader(EventHeader header) {
    // Null clears both the value and its flag, letting a caller unset a header it already applied.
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
  public SlideShareClipboardActionEvent$Builder setRequestHeader(UserRequestHeader requestHeader) {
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
  public SlideShareClipboardActionEvent$Builder setMobileHeader(MobileHeader mobileHeader) {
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
  public SlideShareClipboardActionEvent$Builder setClippingSessionId(String clippingSessionId) {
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
   * URN representing the clipboard.
   */
  public SlideShareClipboardActionEvent$Builder setClipboardUrn(String clipboardUrn) {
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
   * Title of the clipboard.
   */
  public SlideShareClipboardActionEvent$Builder setTitle(String title) {
    // Title is optional; null just leaves it out of the built event and its JSON.
    if (title == null) {
      this.title = null;
      hasTitle = false;
    } else {
      this.title = title;
      hasTitle = true;
    }
    return this;
  }

  /**
   * Whether the clipboard is private or not.
   */
  public SlideShareClipboardActionEvent$Builder setIsPrivate(Boolean isPrivate) {
    // Null resets the value to false and clears the flag, which the event later uses to omit
    // isPrivate from JSON; an explicit FALSE sets the flag and is written.
    if (isPrivate == null) {
      this.isPrivate = false;
      hasIsPrivate = false;
    } else {
      this.isPrivate = isPrivate;
      hasIsPrivate = true;
    }
    return this;
  }

  /**
   * Type of clipboard action.
   */
  public SlideShareClipboardActionEvent$Builder setActionType(SlideShareClipboardActionType actionType) {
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
   * Builds the {@link SlideShareClipboardActionEvent}
   * @see SlideShareClipboardActionEvent
   */
  @NonNull
  public SlideShareClipboardActionEvent buildEvent() throws IOException {
    // The first failing check wins: with clippingSessionId and actionType both missing, only
    // clippingSessionId is named.
    if (!hasHeader) {
      throw new IOException("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipboardActionEvent.Builder");
    }
    if (!hasRequestHeader) {
      throw new IOException("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipboardActionEvent.Builder");
    }
    if (!hasClippingSessionId) {
      throw new IOException("Failed to find required field: clippingSessionId var: clippingSessionId when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipboardActionEvent.Builder");
    }
    if (!hasClipboardUrn) {
      throw new IOException("Failed to find required field: clipboardUrn var: clipboardUrn when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipboardActionEvent.Builder");
    }
    // $UNKNOWN is rejected as if unset: setActionType($UNKNOWN) marks the flag, but this check
    // still throws.
    if (!hasActionType || actionType == SlideShareClipboardActionType.$UNKNOWN) {
      throw new IOException("Failed to find required field: actionType var: actionType when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipboardActionEvent.Builder");
    }
    // Example: all required fields set plus setIsPrivate(true) and no title gives an event with
    // isPrivate true, hasIsPrivate true, title null and hasTitle false.
    return new SlideShareClipboardActionEvent(header, requestHeader, mobileHeader, clippingSessionId, clipboardUrn, title, isPrivate, actionType, hasMobileHeader, hasTitle, hasIsPrivate);
  }
}

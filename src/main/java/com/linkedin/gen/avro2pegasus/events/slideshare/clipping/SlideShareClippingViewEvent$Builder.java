/*
 * Collects the fields of a clipping view tracking event through chained setters and turns them
 * into an immutable SlideShareClippingViewEvent. Each setter pairs a value with a has-flag, so
 * passing null clears both. The three with-header methods let generic tracking code fill in
 * headers through the TrackingEventBuilder interface. build and buildEvent check that header,
 * requestHeader and clippingSessionId are set before constructing; the other fields may stay
 * absent. The builder stores the references it is given, and the event receives those same
 * objects.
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

public class SlideShareClippingViewEvent$Builder implements MutatingModelBuilder, TrackingEventBuilder {

  private EventHeader header;
  private UserRequestHeader requestHeader;
  private MobileHeader mobileHeader;
  private String clippingSessionId;
  private String referrerType;
  private String clipboardUrn;
  /**
   * Primitive field, so only hasIsOwner shows whether it was set, since false is also a real
   * value.
   */
  private boolean isOwner;
  /**
   * Each has-flag records whether its field holds a caller value; buildEvent reads the flags, not
   * the values, to decide what is missing.
   */
  private boolean hasHeader = false;
  private boolean hasRequestHeader = false;
  private boolean hasMobileHeader = false;
  private boolean hasClippingSessionId = false;
  private boolean hasReferrerType = false;
  private boolean hasClipboardUrn = false;
  private boolean hasIsOwner = false;

  /**
   * Model-builder entry point; it delegates to buildEvent so both paths enforce the same required
   * fields.
   */
  @Override
  @NonNull
  public Model build()
    throws IOException
  {
    return buildEvent();
  }

  /**
   * These interface adapters return this same builder, so tracking code can set headers without
   * knowing the concrete type.
   */
  @Override
  public TrackingEventBuilder withEventHeader(EventHeader eventHeader) {
    return setHeader(eventHeader);
  }

  @Override
  public TrackingEventBuilder withMobileHeader(MobileHeader mobileHeader) {
    return setMobileHeader(mobileHeader);
  }

  @Override
  public TrackingEventBuilder withUserRequestHeader(UserRequestHeader userRequestHeader) {
    return setRequestHeader(userRequestHeader);
  }

  /**
   * Every setter follows one pattern: null resets the field and its flag to unset, anything else
   * stores the reference and marks it set, and each returns this for chaining.
   */
  public SlideShareClippingViewEvent$Builder setHeader(EventHeader value) {
    if (value == null) {
      header = null;
      hasHeader = false;
    } else {
      header = value;
      hasHeader = true;
    }
    return this;
  }

  public SlideShareClippingViewEvent$Builder setRequestHeader(UserRequestHeader value) {
    if (value == null) {
      requestHeader = null;
      hasRequestHeader = false;
    } else {
      requestHeader = value;
      hasRequestHeader = true;
    }
    return this;
  }

  public SlideShareClippingViewEvent$Builder setMobileHeader(MobileHeader value) {
    if (value == null) {
      mobileHeader = null;
      hasMobileHeader = false;
    } else {
      mobileHeader = value;
      hasMobileHeader = true;
    }
    return this;
  }

  public SlideShareClippingViewEvent$Builder setClippingSessionId(String value) {
    if (value == null) {
      clippingSessionId = null;
      hasClippingSessionId = false;
    } else {
      clippingSessionId = value;
      hasClippingSessionId = true;
    }
    return this;
  }

  public SlideShareClippingViewEvent$Builder setReferrerType(String value) {
    if (value == null) {
      referrerType = null;
      hasReferrerType = false;
    } else {
      referrerType = value;
      hasReferrerType = true;
    }
    return this;
  }

  public SlideShareClippingViewEvent$Builder setClipboardUrn(String value) {
    if (value == null) {
      clipboardUrn = null;
      hasClipboardUrn = false;
    } else {
      clipboardUrn = value;
      hasClipboardUrn = true;
    }
    return this;
  }

  /**
   * Takes a boxed Boolean so callers can unset it. Null stores false with hasIsOwner false, while
   * Boolean.FALSE stores false with hasIsOwner true, and that flag decides whether isOwner appears
   * in the JSON.
   */
  public SlideShareClippingViewEvent$Builder setIsOwner(Boolean value) {
    if (value == null) {
      isOwner = false;
      hasIsOwner = false;
    } else {
      isOwner = value;
      hasIsOwner = true;
    }
    return this;
  }

  /**
   * Checks the required fields in the order header, requestHeader, clippingSessionId and throws
   * IOException naming the first one missing; for example, with only clippingSessionId set, the
   * message reports header.
   */
  @NonNull
  public SlideShareClippingViewEvent buildEvent()
    throws IOException
  {
    if (!hasHeader) {
      throw new IOException("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingViewEvent.Builder");
    } else {
      if (!hasRequestHeader) {
        throw new IOException("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingViewEvent.Builder");
      } else {
        if (!hasClippingSessionId) {
          throw new IOException("Failed to find required field: clippingSessionId var: clippingSessionId when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingViewEvent.Builder");
        } else {
          // Optional fields pass through with their flags. The flags for the three required fields
          // are not passed because they are known to be true here.
          return new SlideShareClippingViewEvent(header, requestHeader, mobileHeader, clippingSessionId, referrerType, clipboardUrn, isOwner, hasMobileHeader, hasReferrerType, hasClipboardUrn, hasIsOwner);
        }
      }
    }
  }

}

/*
 * Collects the parts of a navigation tracking event through chained setters and turns them into an
 * immutable NavigationEvent. Each setter stores its value together with a matching presence flag,
 * and clears both when given null, so a field can be unset again. The TrackingEventBuilder methods
 * route the three shared headers into those same setters. build() routes to buildEvent(), which
 * requires header and requestHeader before it constructs anything. Setters may be called in any
 * order and repeatedly, and the last value wins.
 */
package com.linkedin.gen.avro2pegasus.events;

import android.support.annotation.NonNull;

import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.android.datamanager.interfaces.MutatingModelBuilder;
import com.linkedin.android.tracking.v2.event.TrackingEventBuilder;
import com.linkedin.gen.avro2pegasus.events.common.PageInstance;

import java.io.IOException;

public class NavigationEvent$Builder implements MutatingModelBuilder, TrackingEventBuilder {

  private EventHeader header;
  private UserRequestHeader requestHeader;
  private MobileHeader mobileHeader;
  private PageInstance previousPageInstance;
  private String triggerControlUrn;
  /**
   * Each has* flag is true exactly when its paired field is non-null, since every setter updates
   * both together.
   */
  private boolean hasHeader;
  private boolean hasRequestHeader;
  private boolean hasMobileHeader;
  private boolean hasPreviousPageInstance;
  private boolean hasTriggerControlUrn;

  {
    // Flags start false, matching the null fields, so an untouched builder reports every field
    // absent.
    hasHeader = false;
    hasRequestHeader = false;
    hasMobileHeader = false;
    hasPreviousPageInstance = false;
    hasTriggerControlUrn = false;
  }

  @Override
  @NonNull
  public Model build() throws IOException {
    // Delegates so that callers using the generic Model interface get the same required-field
    // checks as buildEvent().
    return buildEvent();
  }

  @Override
  public TrackingEventBuilder withEventHeader(EventHeader eventHeader) {
    // Adapts the TrackingEventBuilder hook to the typed setter; the same builder instance is
    // returned, viewed as the interface type.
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
   * Sets the value of header
   * @param __header The value to assign to property header
   */
  public NavigationEvent$Builder setHeader(EventHeader __header) {
    // Passing null clears both the value and the flag, which later makes buildEvent() throw.
    if (__header == null) {
      header = null;
      hasHeader = false;
    } else {
      header = __header;
      hasHeader = true;
    }
    return this;
  }

  /**
   * Sets the value of requestHeader
   * @param __requestHeader The value to assign to property requestHeader
   */
  public NavigationEvent$Builder setRequestHeader(UserRequestHeader __requestHeader) {
    if (__requestHeader == null) {
      requestHeader = null;
      hasRequestHeader = false;
    } else {
      requestHeader = __requestHeader;
      hasRequestHeader = true;
    }
    return this;
  }

  /**
   * Sets the value of mobileHeader
   * @param __mobileHeader The value to assign to property mobileHeader
   */
  public NavigationEvent$Builder setMobileHeader(MobileHeader __mobileHeader) {
    if (__mobileHeader == null) {
      mobileHeader = null;
      hasMobileHeader = false;
    } else {
      mobileHeader = __mobileHeader;
      hasMobileHeader = true;
    }
    return this;
  }

  /**
   * Sets the value of previousPageInstance
   * @param __previousPageInstance The value to assign to property previousPageInstance
   */
  public NavigationEvent$Builder setPreviousPageInstance(PageInstance __previousPageInstance) {
    if (__previousPageInstance == null) {
      previousPageInstance = null;
      hasPreviousPageInstance = false;
    } else {
      previousPageInstance = __previousPageInstance;
      hasPreviousPageInstance = true;
    }
    return this;
  }

  /**
   * Sets the value of triggerControlUrn
   * @param __triggerControlUrn The value to assign to property triggerControlUrn
   */
  public NavigationEvent$Builder setTriggerControlUrn(String __triggerControlUrn) {
    if (__triggerControlUrn == null) {
      triggerControlUrn = null;
      hasTriggerControlUrn = false;
    } else {
      triggerControlUrn = __triggerControlUrn;
      hasTriggerControlUrn = true;
    }
    return this;
  }

  @NonNull
  public NavigationEvent buildEvent() throws IOException {
    // The check reads the field rather than hasHeader; both agree because the setters keep them
    // paired.
    if (header == null) {
      throw (new IOException(("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.NavigationEvent.Builder")));
    }
    if (requestHeader == null) {
      throw (new IOException(("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.NavigationEvent.Builder")));
    }

    // Only three presence flags are forwarded; the two required fields carry no flag. The event
    // holds the same object references set here, not copies.
    return new NavigationEvent(header, requestHeader, mobileHeader, previousPageInstance, triggerControlUrn, hasMobileHeader, hasPreviousPageInstance, hasTriggerControlUrn);
  }

}

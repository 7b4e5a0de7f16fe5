/*
 * Collects the five values of an AndroidAppActivationEvent through chainable setters, then turns
 * them into an immutable event in build(), which throws an IOException if any value is still null.
 * Generic tracking code fills the three headers through the TrackingEventBuilder methods and
 * finishes with buildTrackingEvent(). The caller supplies rawReferrer and activationState through
 * their own setters. All five values must be set before building, in any order.
 */
package com.linkedin.gen.avro2pegasus.events.mobile;

import android.support.annotation.NonNull;

import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.android.datamanager.interfaces.MutatingModelBuilder;
import com.linkedin.android.tracking.v2.event.TrackingEventBuilder;
import com.linkedin.gen.avro2pegasus.events.EventHeader;
import com.linkedin.gen.avro2pegasus.events.MobileHeader;
import com.linkedin.gen.avro2pegasus.events.UserRequestHeader;

import java.io.IOException;

/**
 * Builder for {@link AndroidAppActivationEvent}.
 */
public class AndroidAppActivationEvent$Builder implements MutatingModelBuilder, TrackingEventBuilder {
  private EventHeader header;
  private UserRequestHeader requestHeader;
  private MobileHeader mobileHeader;
  private String rawReferrer;
  private ActivationStateType activationState;
  /**
   * Each flag is true exactly when its paired field holds a non-null value, because every setter
   * updates the two together.
   */
  private boolean headerSet = false;
  private boolean requestHeaderSet = false;
  private boolean mobileHeaderSet = false;
  private boolean rawReferrerSet = false;
  private boolean activationStateSet = false;

  /**
   * Returns the event typed as Model so tracking code can build it without knowing the concrete
   * class. It throws the same IOException as build() when a value is missing.
   */
  @NonNull
  public Model buildTrackingEvent() throws IOException {
    return build();
  }

  @Override
  public TrackingEventBuilder withEventHeader(EventHeader header) {
    return setHeader(header);
  }

  /**
   * The parameter is named header, but the value goes to setMobileHeader, so this fills
   * mobileHeader and not the event header.
   */
  @Override
  public TrackingEventBuilder withMobileHeader(MobileHeader header) {
    return setMobileHeader(header);
  }

  @Override
  public TrackingEventBuilder withUserRequestHeader(UserRequestHeader header) {
    return setRequestHeader(header);
  }

  /**
   * Passing null clears the field and its flag, so a value set earlier can be withdrawn before
   * build(). The builder itself is returned for chaining.
   */
  public AndroidAppActivationEvent$Builder setHeader(EventHeader value) {
    if (value == null) {
      header = null;
      headerSet = false;
    } else {
      header = value;
      headerSet = true;
    }
    return this;
  }

  public AndroidAppActivationEvent$Builder setRequestHeader(UserRequestHeader value) {
    if (value == null) {
      requestHeader = null;
      requestHeaderSet = false;
    } else {
      requestHeader = value;
      requestHeaderSet = true;
    }
    return this;
  }

  public AndroidAppActivationEvent$Builder setMobileHeader(MobileHeader value) {
    if (value == null) {
      mobileHeader = null;
      mobileHeaderSet = false;
    } else {
      mobileHeader = value;
      mobileHeaderSet = true;
    }
    return this;
  }

  public AndroidAppActivationEvent$Builder setRawReferrer(String value) {
    if (value == null) {
      rawReferrer = null;
      rawReferrerSet = false;
    } else {
      rawReferrer = value;
      rawReferrerSet = true;
    }
    return this;
  }

  public AndroidAppActivationEvent$Builder setActivationState(ActivationStateType value) {
    if (value == null) {
      activationState = null;
      activationStateSet = false;
    } else {
      activationState = value;
      activationStateSet = true;
    }
    return this;
  }

  /**
   * Checks the fields in declaration order and throws on the first null. For example, if only
   * header and requestHeader were set, the message names mobileHeader, not rawReferrer. Builder
   * state is not reset, so a second build() yields another event holding the same references.
   */
  @NonNull
  public AndroidAppActivationEvent build() throws IOException {
    if (header == null) {
      throw new IOException("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.mobile.AndroidAppActivationEvent.Builder");
    }
    if (requestHeader == null) {
      throw new IOException("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.mobile.AndroidAppActivationEvent.Builder");
    }
    if (mobileHeader == null) {
      throw new IOException("Failed to find required field: mobileHeader var: mobileHeader when building com.linkedin.gen.avro2pegasus.events.mobile.AndroidAppActivationEvent.Builder");
    }
    if (rawReferrer == null) {
      throw new IOException("Failed to find required field: rawReferrer var: rawReferrer when building com.linkedin.gen.avro2pegasus.events.mobile.AndroidAppActivationEvent.Builder");
    }
    if (activationState == null) {
      throw new IOException("Failed to find required field: activationState var: activationState when building com.linkedin.gen.avro2pegasus.events.mobile.AndroidAppActivationEvent.Builder");
    }
    return new AndroidAppActivationEvent(header, requestHeader, mobileHeader, rawReferrer, activationState);
  }

}

/*
 * Gathers the five values of an InboundExternalLinkFailureEvent through chainable setters and
 * checks them in build() before constructing the event. Tracking code reaches the three headers
 * through the TrackingEventBuilder methods and finishes with buildTrackingEvent(). The caller sets
 * intendedDestinationUrl and failureType directly. Building fails with an IOException unless every
 * value is present and failureType is a constant other than $UNKNOWN.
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
 * Builder for {@link InboundExternalLinkFailureEvent}.
 */
public class InboundExternalLinkFailureEvent$Builder implements MutatingModelBuilder, TrackingEventBuilder {
  private EventHeader header;
  private UserRequestHeader requestHeader;
  private MobileHeader mobileHeader;
  private String intendedDestinationUrl;
  private LinkFailureType failureType;
  private boolean headerSet = false;
  private boolean requestHeaderSet = false;
  private boolean mobileHeaderSet = false;
  /**
   * Every setter assigns each flag together with its field, so a flag is true exactly when that
   * field is non-null.
   */
  private boolean intendedDestinationUrlSet = false;
  private boolean failureTypeSet = false;

  /**
   * Exposes build() as a Model so generic tracking code can finish the event. Missing or invalid
   * values surface as the same IOException.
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
   * The mobile header is routed to setMobileHeader despite the parameter name header, so the event
   * header is not touched here.
   */
  @Override
  public TrackingEventBuilder withMobileHeader(MobileHeader header) {
    return setMobileHeader(header);
  }

  @Override
  public TrackingEventBuilder withUserRequestHeader(UserRequestHeader header) {
    return setRequestHeader(header);
  }

  public InboundExternalLinkFailureEvent$Builder setHeader(EventHeader value) {
    if (value == null) {
      header = null;
      headerSet = false;
    } else {
      header = value;
      headerSet = true;
    }
    return this;
  }

  public InboundExternalLinkFailureEvent$Builder setRequestHeader(UserRequestHeader value) {
    if (value == null) {
      requestHeader = null;
      requestHeaderSet = false;
    } else {
      requestHeader = value;
      requestHeaderSet = true;
    }
    return this;
  }

  public InboundExternalLinkFailureEvent$Builder setMobileHeader(MobileHeader value) {
    if (value == null) {
      mobileHeader = null;
      mobileHeaderSet = false;
    } else {
      mobileHeader = value;
      mobileHeaderSet = true;
    }
    return this;
  }

  /**
   * Only null clears the URL. Any other string, including an empty one, is stored and later passes
   * the check in build().
   */
  public InboundExternalLinkFailureEvent$Builder setIntendedDestinationUrl(String value) {
    if (value == null) {
      intendedDestinationUrl = null;
      intendedDestinationUrlSet = false;
    } else {
      intendedDestinationUrl = value;
      intendedDestinationUrlSet = true;
    }
    return this;
  }

  public InboundExternalLinkFailureEvent$Builder setFailureType(LinkFailureType value) {
    if (value == null) {
      failureType = null;
      failureTypeSet = false;
    } else {
      failureType = value;
      failureTypeSet = true;
    }
    return this;
  }

  /**
   * Validates in declaration order and stops at the first problem. For example, if the headers and
   * URL are set but failureType is not, the exception names failureType. The builder keeps its
   * state, so it can be built again.
   */
  @NonNull
  public InboundExternalLinkFailureEvent build() throws IOException {
    if (header == null) {
      throw new IOException("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.mobile.InboundExternalLinkFailureEvent.Builder");
    }
    if (requestHeader == null) {
      throw new IOException("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.mobile.InboundExternalLinkFailureEvent.Builder");
    }
    if (mobileHeader == null) {
      throw new IOException("Failed to find required field: mobileHeader var: mobileHeader when building com.linkedin.gen.avro2pegasus.events.mobile.InboundExternalLinkFailureEvent.Builder");
    }
    if (intendedDestinationUrl == null) {
      throw new IOException("Failed to find required field: intendedDestinationUrl var: intendedDestinationUrl when building com.linkedin.gen.avro2pegasus.events.mobile.InboundExternalLinkFailureEvent.Builder");
    }
    // $UNKNOWN is treated like a missing value and produces the same required-field message, while
    // any other constant, such as OTHER, passes.
    if (failureType == null || failureType == LinkFailureType.$UNKNOWN) {
      throw new IOException("Failed to find required field: failureType var: failureType when building com.linkedin.gen.avro2pegasus.events.mobile.InboundExternalLinkFailureEvent.Builder");
    }
    return new InboundExternalLinkFailureEvent(header, requestHeader, mobileHeader, intendedDestinationUrl, failureType);
  }

}

/*
 * Assembles a LaunchAppStoreEvent from three tracking headers plus the target app name and its app
 * store URL, then validates them in build(). Tracking code supplies the headers through the
 * TrackingEventBuilder methods and calls buildTrackingEvent(). The two strings come from their own
 * setters. Any value still null when building causes an IOException, and the order of the setter
 * calls does not matter.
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
 * Builder for {@link LaunchAppStoreEvent}.
 */
public class LaunchAppStoreEvent$Builder implements MutatingModelBuilder, TrackingEventBuilder {
  private EventHeader header;
  private UserRequestHeader requestHeader;
  private MobileHeader mobileHeader;
  private String targetAppName;
  private String appStoreUrl;
  private boolean headerSet = false;
  private boolean requestHeaderSet = false;
  private boolean mobileHeaderSet = false;
  /**
   * These flags mirror whether the matching field is non-null, because each setter writes both.
   */
  private boolean targetAppNameSet = false;
  private boolean appStoreUrlSet = false;

  /**
   * Gives tracking code a Model without exposing the concrete type. It throws whenever build()
   * would throw.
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
   * Although the parameter is called header, the value is stored as mobileHeader through
   * setMobileHeader.
   */
  @Override
  public TrackingEventBuilder withMobileHeader(MobileHeader header) {
    return setMobileHeader(header);
  }

  @Override
  public TrackingEventBuilder withUserRequestHeader(UserRequestHeader header) {
    return setRequestHeader(header);
  }

  public LaunchAppStoreEvent$Builder setHeader(EventHeader value) {
    if (value == null) {
      header = null;
      headerSet = false;
    } else {
      header = value;
      headerSet = true;
    }
    return this;
  }

  public LaunchAppStoreEvent$Builder setRequestHeader(UserRequestHeader value) {
    if (value == null) {
      requestHeader = null;
      requestHeaderSet = false;
    } else {
      requestHeader = value;
      requestHeaderSet = true;
    }
    return this;
  }

  public LaunchAppStoreEvent$Builder setMobileHeader(MobileHeader value) {
    if (value == null) {
      mobileHeader = null;
      mobileHeaderSet = false;
    } else {
      mobileHeader = value;
      mobileHeaderSet = true;
    }
    return this;
  }

  public LaunchAppStoreEvent$Builder setTargetAppName(String value) {
    if (value == null) {
      targetAppName = null;
      targetAppNameSet = false;
    } else {
      targetAppName = value;
      targetAppNameSet = true;
    }
    return this;
  }

  /**
   * A null argument clears a URL set earlier. Other strings, including empty ones, are accepted as
   * they are.
   */
  public LaunchAppStoreEvent$Builder setAppStoreUrl(String value) {
    if (value == null) {
      appStoreUrl = null;
      appStoreUrlSet = false;
    } else {
      appStoreUrl = value;
      appStoreUrlSet = true;
    }
    return this;
  }

  /**
   * Checks run in declaration order, so the first null field decides the message. For example,
   * with everything set except targetAppName and appStoreUrl, the exception names targetAppName.
   * The builder keeps its state, so it can build again.
   */
  @NonNull
  public LaunchAppStoreEvent build() throws IOException {
    if (header == null) {
      throw new IOException("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.mobile.LaunchAppStoreEvent.Builder");
    }
    if (requestHeader == null) {
      throw new IOException("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.mobile.LaunchAppStoreEvent.Builder");
    }
    if (mobileHeader == null) {
      throw new IOException("Failed to find required field: mobileHeader var: mobileHeader when building com.linkedin.gen.avro2pegasus.events.mobile.LaunchAppStoreEvent.Builder");
    }
    if (targetAppName == null) {
      throw new IOException("Failed to find required field: targetAppName var: targetAppName when building com.linkedin.gen.avro2pegasus.events.mobile.LaunchAppStoreEvent.Builder");
    }
    if (appStoreUrl == null) {
      throw new IOException("Failed to find required field: appStoreUrl var: appStoreUrl when building com.linkedin.gen.avro2pegasus.events.mobile.LaunchAppStoreEvent.Builder");
    }
    return new LaunchAppStoreEvent(header, requestHeader, mobileHeader, targetAppName, appStoreUrl);
  }

}

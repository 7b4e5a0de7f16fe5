/*
 * Collects the header, request header, mobile header and third-party application identifier of a
 * login impression event, then hands them to the event's constructor. Each setter stores one value
 * and returns the builder for chaining. Setters may run in any order, and a repeated call
 * overwrites the earlier value. The withEventHeader, withMobileHeader and withUserRequestHeader
 * methods delegate to those setters so generic tracking code can fill in the headers. buildEvent,
 * called directly or through build, refuses to build while any of the four values is null.
 */
package com.linkedin.gen.avro2pegasus.events.mobilesdk;

import android.support.annotation.NonNull;

import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.android.datamanager.interfaces.MutatingModelBuilder;
import com.linkedin.android.tracking.v2.event.TrackingEventBuilder;
import com.linkedin.gen.avro2pegasus.events.EventHeader;
import com.linkedin.gen.avro2pegasus.events.MobileHeader;
import com.linkedin.gen.avro2pegasus.events.UserRequestHeader;

import java.io.IOException;

public class ThirdPartyMobileSdkLoginImpressionEvent$Builder
  implements MutatingModelBuilder, TrackingEventBuilder
{
  private EventHeader header;
  private UserRequestHeader requestHeader;
  private MobileHeader mobileHeader;
  private String thirdPartyApplicationIdentifier;
  /**
   * Each flag tracks its field: true after a non-null argument, false again after null.
   */
  private boolean headerSet = false;
  private boolean requestHeaderSet = false;
  private boolean mobileHeaderSet = false;
  private boolean thirdPartyApplicationIdentifierSet = false;
  
  /**
   * Meets the generic model-builder contract by returning the same event and throwing the same
   * IOException as buildEvent, typed as Model.
   */
  @Override
  @NonNull
  public Model build()
    throws IOException
  {
    return buildEvent();
  }
  
  /**
   * Returns the builder typed as TrackingEventBuilder, so a chain through that interface needs a
   * cast to reach setThirdPartyApplicationIdentifier.
   */
  @Override
  public TrackingEventBuilder withEventHeader(EventHeader paramEventHeader)
  {
    return setHeader(paramEventHeader);
  }
  
  @Override
  public TrackingEventBuilder withMobileHeader(MobileHeader paramMobileHeader)
  {
    return setMobileHeader(paramMobileHeader);
  }
  
  @Override
  public TrackingEventBuilder withUserRequestHeader(UserRequestHeader paramUserRequestHeader)
  {
    return setRequestHeader(paramUserRequestHeader);
  }
  
  /**
   * A null argument also clears any header set earlier, so a later buildEvent fails on this field
   * instead of reusing the old value.
   */
  public ThirdPartyMobileSdkLoginImpressionEvent$Builder setHeader(EventHeader paramEventHeader)
  {
    if (paramEventHeader == null)
    {
      this.header = null;
      this.headerSet = false;
      return this;
    }
    this.header = paramEventHeader;
    this.headerSet = true;
    return this;
  }
  
  public ThirdPartyMobileSdkLoginImpressionEvent$Builder setRequestHeader(UserRequestHeader paramUserRequestHeader)
  {
    if (paramUserRequestHeader == null)
    {
      this.requestHeader = null;
      this.requestHeaderSet = false;
      return this;
    }
    this.requestHeader = paramUserRequestHeader;
    this.requestHeaderSet = true;
    return this;
  }
  
  public ThirdPartyMobileSdkLoginImpressionEvent$Builder setMobileHeader(MobileHeader paramMobileHeader)
  {
    if (paramMobileHeader == null)
    {
      this.mobileHeader = null;
      this.mobileHeaderSet = false;
      return this;
    }
    this.mobileHeader = paramMobileHeader;
    this.mobileHeaderSet = true;
    return this;
  }
  
  public ThirdPartyMobileSdkLoginImpressionEvent$Builder setThirdPartyApplicationIdentifier(String paramString)
  {
    if (paramString == null)
    {
      this.thirdPartyApplicationIdentifier = null;
      this.thirdPartyApplicationIdentifierSet = false;
      return this;
    }
    this.thirdPartyApplicationIdentifier = paramString;
    this.thirdPartyApplicationIdentifierSet = true;
    return this;
  }
  
  /**
   * Checks the fields in the order header, requestHeader, mobileHeader,
   * thirdPartyApplicationIdentifier and throws for the first null one; with only header and
   * mobileHeader set, the message names requestHeader. The fields are not reset afterwards, so a
   * second call yields another event holding the same references.
   */
  @NonNull
  public ThirdPartyMobileSdkLoginImpressionEvent buildEvent()
    throws IOException
  {
    if (this.header == null) {
      throw new IOException("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkLoginImpressionEvent.Builder");
    }
    if (this.requestHeader == null) {
      throw new IOException("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkLoginImpressionEvent.Builder");
    }
    if (this.mobileHeader == null) {
      throw new IOException("Failed to find required field: mobileHeader var: mobileHeader when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkLoginImpressionEvent.Builder");
    }
    if (this.thirdPartyApplicationIdentifier == null) {
      throw new IOException("Failed to find required field: thirdPartyApplicationIdentifier var: thirdPartyApplicationIdentifier when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkLoginImpressionEvent.Builder");
    }
    return new ThirdPartyMobileSdkLoginImpressionEvent(this.header, this.requestHeader, this.mobileHeader, this.thirdPartyApplicationIdentifier);
  }
}

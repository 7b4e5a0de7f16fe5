/*
 * Gathers the event header, user request header, mobile header and third-party application
 * identifier for a registration action event and passes them to that event's constructor. Each
 * setter stores a single value and returns the builder, so calls chain in any order and a repeated
 * call overwrites the earlier value. The withEventHeader, withMobileHeader and
 * withUserRequestHeader overrides forward to those setters, letting generic tracking code supply
 * the headers. buildEvent, reached directly or through build, throws while any of the four values
 * is missing.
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

public class ThirdPartyMobileSdkRegistrationActionEvent$Builder
  implements MutatingModelBuilder, TrackingEventBuilder
{
  private EventHeader header;
  private UserRequestHeader requestHeader;
  private MobileHeader mobileHeader;
  private String thirdPartyApplicationIdentifier;
  /**
   * Flags follow their fields: a setter makes its flag true on a non-null value and false on null.
   */
  private boolean headerSet = false;
  private boolean requestHeaderSet = false;
  private boolean mobileHeaderSet = false;
  private boolean thirdPartyApplicationIdentifierSet = false;
  
  /**
   * Fulfils the model-builder contract with exactly the result and IOException of buildEvent,
   * typed as Model.
   */
  @Override
  @NonNull
  public Model build()
    throws IOException
  {
    return buildEvent();
  }
  
  /**
   * The builder comes back typed as TrackingEventBuilder, so a chain through that interface needs
   * a cast before it can call setThirdPartyApplicationIdentifier.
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
   * A null argument wipes any header set earlier, so buildEvent will fail on this field instead of
   * reusing the previous value.
   */
  public ThirdPartyMobileSdkRegistrationActionEvent$Builder setHeader(EventHeader paramEventHeader)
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
  
  public ThirdPartyMobileSdkRegistrationActionEvent$Builder setRequestHeader(UserRequestHeader paramUserRequestHeader)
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
  
  public ThirdPartyMobileSdkRegistrationActionEvent$Builder setMobileHeader(MobileHeader paramMobileHeader)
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
  
  public ThirdPartyMobileSdkRegistrationActionEvent$Builder setThirdPartyApplicationIdentifier(String paramString)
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
   * Tests header, requestHeader, mobileHeader and thirdPartyApplicationIdentifier in that order
   * and throws on the first null; if only the identifier is set, the message names header. Nothing
   * is cleared afterwards, so calling it twice gives two events sharing the same references.
   */
  @NonNull
  public ThirdPartyMobileSdkRegistrationActionEvent buildEvent()
    throws IOException
  {
    if (this.header == null) {
      throw new IOException("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkRegistrationActionEvent.Builder");
    }
    if (this.requestHeader == null) {
      throw new IOException("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkRegistrationActionEvent.Builder");
    }
    if (this.mobileHeader == null) {
      throw new IOException("Failed to find required field: mobileHeader var: mobileHeader when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkRegistrationActionEvent.Builder");
    }
    if (this.thirdPartyApplicationIdentifier == null) {
      throw new IOException("Failed to find required field: thirdPartyApplicationIdentifier var: thirdPartyApplicationIdentifier when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkRegistrationActionEvent.Builder");
    }
    return new ThirdPartyMobileSdkRegistrationActionEvent(this.header, this.requestHeader, this.mobileHeader, this.thirdPartyApplicationIdentifier);
  }
}

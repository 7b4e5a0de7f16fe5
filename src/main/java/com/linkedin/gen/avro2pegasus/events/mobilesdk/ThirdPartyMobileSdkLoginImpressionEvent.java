/*
 * Holds one login impression event as four final references, set once by the package-private
 * constructor. The builder calls that constructor only after checking that each value is non-null.
 * toJson writes the fields as a JSON object, and equals and hashCode both read the same four
 * fields, so equality and hashing cover the same parts. The hash is computed on first use and then
 * cached.
 */
package com.linkedin.gen.avro2pegasus.events.mobilesdk;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.gen.avro2pegasus.events.EventHeader;
import com.linkedin.gen.avro2pegasus.events.MobileHeader;
import com.linkedin.gen.avro2pegasus.events.UserRequestHeader;

import java.io.IOException;

public class ThirdPartyMobileSdkLoginImpressionEvent
  implements Model
{
  public static final ThirdPartyMobileSdkLoginImpressionEvent$ThirdPartyMobileSdkLoginImpressionEventJsonParser jsonParser = new ThirdPartyMobileSdkLoginImpressionEvent$ThirdPartyMobileSdkLoginImpressionEventJsonParser();
  /**
   * Starts at -1 so the first hashCode call computes the value; volatile so a stored hash is
   * visible to other threads.
   */
  private volatile int hashCodeCache = -1;
  @NonNull
  public final EventHeader header;
  @NonNull
  public final UserRequestHeader requestHeader;
  @NonNull
  public final MobileHeader mobileHeader;
  @NonNull
  public final String thirdPartyApplicationIdentifier;
  
  ThirdPartyMobileSdkLoginImpressionEvent(@NonNull EventHeader paramEventHeader, @NonNull UserRequestHeader paramUserRequestHeader, @NonNull MobileHeader paramMobileHeader, @NonNull String paramString)
  {
    this.header = paramEventHeader;
    this.requestHeader = paramUserRequestHeader;
    this.mobileHeader = paramMobileHeader;
    this.thirdPartyApplicationIdentifier = paramString;
  }
  
  /**
   * Emits the fields in the order header, requestHeader, mobileHeader,
   * thirdPartyApplicationIdentifier, nesting each header's own toJson output; a null field is left
   * out rather than written as JSON null.
   */
  @Override
  public void toJson(@NonNull JsonGenerator paramJsonGenerator)
    throws IOException
  {
    paramJsonGenerator.writeStartObject();
    if (this.header != null)
    {
      paramJsonGenerator.writeFieldName("header");
      this.header.toJson(paramJsonGenerator);
    }
    if (this.requestHeader != null)
    {
      paramJsonGenerator.writeFieldName("requestHeader");
      this.requestHeader.toJson(paramJsonGenerator);
    }
    if (this.mobileHeader != null)
    {
      paramJsonGenerator.writeFieldName("mobileHeader");
      this.mobileHeader.toJson(paramJsonGenerator);
    }
    if (this.thirdPartyApplicationIdentifier != null)
    {
      paramJsonGenerator.writeFieldName("thirdPartyApplicationIdentifier");
      paramJsonGenerator.writeString(this.thirdPartyApplicationIdentifier);
    }
    paramJsonGenerator.writeEndObject();
  }
  
  /**
   * Requires the exact runtime class, so an instance of a subclass never equals one of this class;
   * each field then matches only if both sides are null or equals agrees.
   */
  @Override
  public boolean equals(Object paramObject)
  {
    if (this == paramObject) {
      return true;
    }
    if (paramObject == null || !paramObject.getClass().equals(getClass())) {
      return false;
    }
    ThirdPartyMobileSdkLoginImpressionEvent other = (ThirdPartyMobileSdkLoginImpressionEvent)paramObject;
    if (this.header == null ? other.header != null : !this.header.equals(other.header)) {
      return false;
    }
    if (this.requestHeader == null ? other.requestHeader != null : !this.requestHeader.equals(other.requestHeader)) {
      return false;
    }
    if (this.mobileHeader == null ? other.mobileHeader != null : !this.mobileHeader.equals(other.mobileHeader)) {
      return false;
    }
    return this.thirdPartyApplicationIdentifier == null ? other.thirdPartyApplicationIdentifier == null : this.thirdPartyApplicationIdentifier.equals(other.thirdPartyApplicationIdentifier);
  }
  
  /**
   * Starts from 527, adds each field's hash and multiplies by 31 between fields; if every field
   * hashed to 0, the steps would give 16337, 506447 and 15699857. A result at or below zero is
   * stored but never served from the cache, so it is recomputed on each call.
   */
  @Override
  public int hashCode()
  {
    // a cached value of zero or below means it has not been computed yet
    if (this.hashCodeCache > 0) {
      return this.hashCodeCache;
    }
    int result = ((this.header == null ? 0 : this.header.hashCode()) + 527) * 31;
    result = ((this.requestHeader == null ? 0 : this.requestHeader.hashCode()) + result) * 31;
    result = ((this.mobileHeader == null ? 0 : this.mobileHeader.hashCode()) + result) * 31 + (this.thirdPartyApplicationIdentifier == null ? 0 : this.thirdPartyApplicationIdentifier.hashCode());
    this.hashCodeCache = result;
    return result;
  }
}

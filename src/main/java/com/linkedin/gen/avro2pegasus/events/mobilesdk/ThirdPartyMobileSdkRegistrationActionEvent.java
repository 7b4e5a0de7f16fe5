/*
 * Represents one registration action event as four final references, fixed by a package-private
 * constructor. The builder reaches that constructor only once all four values are non-null. toJson
 * serialises them as a JSON object, while equals and hashCode read the same four fields, so
 * equality and hashing cover the same parts. The hash is worked out on the first request and then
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

public class ThirdPartyMobileSdkRegistrationActionEvent
  implements Model
{
  /**
   * A single parser instance, created when the class loads and shared by all callers.
   */
  public static final ThirdPartyMobileSdkRegistrationActionEvent$ThirdPartyMobileSdkRegistrationActionEventJsonParser jsonParser = new ThirdPartyMobileSdkRegistrationActionEvent$ThirdPartyMobileSdkRegistrationActionEventJsonParser();
  /**
   * The initial -1 forces a computation on the first hashCode call; volatile makes a stored hash
   * visible across threads.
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
  
  ThirdPartyMobileSdkRegistrationActionEvent(@NonNull EventHeader paramEventHeader, @NonNull UserRequestHeader paramUserRequestHeader, @NonNull MobileHeader paramMobileHeader, @NonNull String paramString)
  {
    this.header = paramEventHeader;
    this.requestHeader = paramUserRequestHeader;
    this.mobileHeader = paramMobileHeader;
    this.thirdPartyApplicationIdentifier = paramString;
  }
  
  /**
   * Writes header, requestHeader, mobileHeader and thirdPartyApplicationIdentifier in that order,
   * each header through its own toJson; null fields are skipped rather than written as JSON null.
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
   * Only an object of the very same runtime class can match, so a subclass instance never does;
   * the fields are then compared pairwise, with a null matching only another null.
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
    ThirdPartyMobileSdkRegistrationActionEvent other = (ThirdPartyMobileSdkRegistrationActionEvent)paramObject;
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
   * Begins at 527 and multiplies by 31 after adding each of the first three field hashes; with all
   * four fields hashing to 0, the running values are 16337, 506447 and finally 15699857. Results
   * of zero or less are stored but skipped by the cache check, so they are recomputed on every
   * call.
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

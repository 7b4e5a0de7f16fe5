/*
 * Holds one failure report for an inbound external link, made up of three headers, the intended
 * destination URL and a LinkFailureType. The class provides value equality, a lazily cached hash
 * code and JSON output. Its builder rejects null values and $UNKNOWN before construction.
 */
package com.linkedin.gen.avro2pegasus.events.mobile;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.gen.avro2pegasus.events.EventHeader;
import com.linkedin.gen.avro2pegasus.events.MobileHeader;
import com.linkedin.gen.avro2pegasus.events.UserRequestHeader;

import java.io.IOException;

/**
 * Event for failures that occur when trying to consume an inbound external link.
 */
public class InboundExternalLinkFailureEvent implements Model {

  public static final InboundExternalLinkFailureEvent$InboundExternalLinkFailureEventJsonParser PARSER = new InboundExternalLinkFailureEvent$InboundExternalLinkFailureEventJsonParser();

  @NonNull
  public final EventHeader header;
  @NonNull
  public final UserRequestHeader requestHeader;
  @NonNull
  public final MobileHeader mobileHeader;
  /**
   * The url that the link was meant to lead to.
   */
  @NonNull
  public final String intendedDestinationUrl;
  @NonNull
  public final LinkFailureType failureType;

  /**
   * This constructor is public and checks nothing, so an instance created here directly can hold
   * null values or $UNKNOWN that the builder would have rejected.
   */
  public InboundExternalLinkFailureEvent(@NonNull EventHeader header, @NonNull UserRequestHeader requestHeader, @NonNull MobileHeader mobileHeader, @NonNull String intendedDestinationUrl, @NonNull LinkFailureType failureType) {
    this.header = header;
    this.requestHeader = requestHeader;
    this.mobileHeader = mobileHeader;
    this.intendedDestinationUrl = intendedDestinationUrl;
    this.failureType = failureType;
  }

  @Override
  public boolean equals(Object other) {
    // The class must match exactly, so an instance of a subclass is never equal to an instance of
    // this class. Equal classes then go on to the field-by-field comparison below.
    return this == other || (other != null && other.getClass().equals(getClass()) && equals((InboundExternalLinkFailureEvent) other));
  }

  private boolean equals(InboundExternalLinkFailureEvent other) {
    return (header == null ? other.header == null : header.equals(other.header))
      && (requestHeader == null ? other.requestHeader == null : requestHeader.equals(other.requestHeader))
      && (mobileHeader == null ? other.mobileHeader == null : mobileHeader.equals(other.mobileHeader))
      && (intendedDestinationUrl == null ? other.intendedDestinationUrl == null : intendedDestinationUrl.equals(other.intendedDestinationUrl))
      && (failureType == null ? other.failureType == null : failureType.equals(other.failureType));
  }

  /**
   * -1 marks the hash as not yet computed. The field is volatile so other threads see a stored
   * value; threads that race only repeat the same calculation.
   */
  private volatile int cachedHashCode = -1;

  @Override
  public int hashCode() {
    int result = cachedHashCode;
    // The cache is trusted only when it is positive. A computed hash of zero or less is written
    // back but recomputed on every call.
    if (result > 0) {
      return result;
    }
    // Each step multiplies the running value by 31 and adds the next field's hash, or 0 for null.
    // For example, starting at 17 with a header hash of 1 gives 528.
    result = 17;
    result = 31 * result + (header == null ? 0 : header.hashCode());
    result = 31 * result + (requestHeader == null ? 0 : requestHeader.hashCode());
    result = 31 * result + (mobileHeader == null ? 0 : mobileHeader.hashCode());
    result = 31 * result + (intendedDestinationUrl == null ? 0 : intendedDestinationUrl.hashCode());
    result = 31 * result + (failureType == null ? 0 : failureType.hashCode());
    cachedHashCode = result;
    return result;
  }

  /**
   * Emits a single JSON object in declaration order and omits fields that are null. The nested
   * headers write themselves into the same generator.
   */
  @Override
  public void toJson(@NonNull JsonGenerator generator) throws IOException {
    generator.writeStartObject();
    if (header != null) {
      generator.writeFieldName("header");
      header.toJson(generator);
    }
    if (requestHeader != null) {
      generator.writeFieldName("requestHeader");
      requestHeader.toJson(generator);
    }
    if (mobileHeader != null) {
      generator.writeFieldName("mobileHeader");
      mobileHeader.toJson(generator);
    }
    if (intendedDestinationUrl != null) {
      generator.writeFieldName("intendedDestinationUrl");
      generator.writeString(intendedDestinationUrl);
    }
    // failureType is written as its enum constant name, for example "FAILED_TO_BUILD_LINK".
    if (failureType != null) {
      generator.writeFieldName("failureType");
      generator.writeString(failureType.name());
    }
    generator.writeEndObject();
  }

}

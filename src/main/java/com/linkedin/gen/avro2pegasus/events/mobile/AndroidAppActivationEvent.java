/*
 * Holds one app activation tracking event as five final values and provides value equality, a
 * cached hash code and JSON output over them. Instances normally come from
 * AndroidAppActivationEvent$Builder, because the constructor is package-private and the builder's
 * build() rejects null values first.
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
 * Tracking event for an app activation, carrying the raw referrer value
 * and the activation state.
 */
public class AndroidAppActivationEvent implements Model {

  public static final AndroidAppActivationEvent$AndroidAppActivationEventJsonParser PARSER = new AndroidAppActivationEvent$AndroidAppActivationEventJsonParser();

  @NonNull
  public final EventHeader header;
  @NonNull
  public final UserRequestHeader requestHeader;
  @NonNull
  public final MobileHeader mobileHeader;
  @NonNull
  public final String rawReferrer;
  @NonNull
  public final ActivationStateType activationState;

  /**
   * Stores the references as given, with no null checks. The null branches in equals, hashCode and
   * toJson only matter for instances created inside the package without the builder.
   */
  AndroidAppActivationEvent(@NonNull EventHeader header, @NonNull UserRequestHeader requestHeader, @NonNull MobileHeader mobileHeader, @NonNull String rawReferrer, @NonNull ActivationStateType activationState) {
    this.header = header;
    this.requestHeader = requestHeader;
    this.mobileHeader = mobileHeader;
    this.rawReferrer = rawReferrer;
    this.activationState = activationState;
  }

  /**
   * The other object must have exactly this runtime class, so an instance of a subclass fails the
   * check, which keeps equals symmetric.
   */
  @Override
  public boolean equals(Object other) {
    return this == other || (other != null && other.getClass().equals(getClass()) && equals((AndroidAppActivationEvent) other));
  }

  private boolean equals(AndroidAppActivationEvent other) {
    return (header == null ? other.header == null : header.equals(other.header))
      && (requestHeader == null ? other.requestHeader == null : requestHeader.equals(other.requestHeader))
      && (mobileHeader == null ? other.mobileHeader == null : mobileHeader.equals(other.mobileHeader))
      && (rawReferrer == null ? other.rawReferrer == null : rawReferrer.equals(other.rawReferrer))
      && (activationState == null ? other.activationState == null : activationState.equals(other.activationState));
  }

  /**
   * -1 means the hash has not been computed yet. The field is volatile so a value written by one
   * thread is visible to the others; threads that race simply compute the same number.
   */
  private volatile int cachedHashCode = -1;

  @Override
  public int hashCode() {
    int result = cachedHashCode;
    // Only a positive cached value is reused. A hash that works out to zero or less is stored but
    // recomputed on every call.
    if (result > 0) {
      return result;
    }
    // Folds each field into the running value as 31 * result + fieldHash, starting from 17, with
    // null counting as 0. For example, a first field hashing to 5 gives 31 * 17 + 5 = 532.
    result = 17;
    result = 31 * result + (header == null ? 0 : header.hashCode());
    result = 31 * result + (requestHeader == null ? 0 : requestHeader.hashCode());
    result = 31 * result + (mobileHeader == null ? 0 : mobileHeader.hashCode());
    result = 31 * result + (rawReferrer == null ? 0 : rawReferrer.hashCode());
    result = 31 * result + (activationState == null ? 0 : activationState.hashCode());
    cachedHashCode = result;
    return result;
  }

  /**
   * Writes one JSON object with the fields in declaration order and leaves out any null field. The
   * headers serialize themselves into the same generator, and activationState is written as its
   * enum constant name.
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
    if (rawReferrer != null) {
      generator.writeFieldName("rawReferrer");
      generator.writeString(rawReferrer);
    }
    if (activationState != null) {
      generator.writeFieldName("activationState");
      generator.writeString(activationState.name());
    }
    generator.writeEndObject();
  }

}

/*
 * Holds one navigation tracking event as an immutable value and writes it out as a JSON object.
 * Instances come from NavigationEvent$Builder, whose buildEvent() passes in the five values and
 * three presence flags. equals() and hashCode() compare only the five values. The hash is computed
 * once and cached in a volatile field for later calls.
 */
package com.linkedin.gen.avro2pegasus.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.gen.avro2pegasus.events.common.PageInstance;

import java.io.IOException;

public class NavigationEvent implements Model {

  public static final NavigationEvent$NavigationEventJsonParser PARSER = new NavigationEvent$NavigationEventJsonParser();
  /**
   * -1 marks that no hash is stored yet; any value at or below zero is treated as uncached.
   */
  private volatile int hashCache;

  {
    hashCache = -1;
  }

  @NonNull public final EventHeader header;

  @NonNull public final UserRequestHeader requestHeader;

  @Nullable public final MobileHeader mobileHeader;

  @Nullable public final PageInstance previousPageInstance;

  @Nullable public final String triggerControlUrn;

  public final boolean hasMobileHeader;

  public final boolean hasPreviousPageInstance;

  public final boolean hasTriggerControlUrn;

  /**
   * Package-private, so outside code goes through the builder, which enforces non-null header and
   * requestHeader; values are stored as given.
   */
  NavigationEvent(@NonNull EventHeader header, @NonNull UserRequestHeader requestHeader, @Nullable MobileHeader mobileHeader, @Nullable PageInstance previousPageInstance, @Nullable String triggerControlUrn, boolean __hasMobileHeader, boolean __hasPreviousPageInstance, boolean __hasTriggerControlUrn) {
    this.header = header;
    this.requestHeader = requestHeader;
    this.mobileHeader = mobileHeader;
    this.previousPageInstance = previousPageInstance;
    this.triggerControlUrn = triggerControlUrn;
    hasMobileHeader = __hasMobileHeader;
    hasPreviousPageInstance = __hasPreviousPageInstance;
    hasTriggerControlUrn = __hasTriggerControlUrn;
  }

  @Override
  public void toJson(@NonNull JsonGenerator generator) throws IOException {
    // Fields are written in declaration order; a null field is skipped entirely rather than
    // written as JSON null, and nested headers write their own objects through their toJson().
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
    if (previousPageInstance != null) {
      generator.writeFieldName("previousPageInstance");
      previousPageInstance.toJson(generator);
    }
    if (triggerControlUrn != null) {
      generator.writeFieldName("triggerControlUrn");
      generator.writeString(triggerControlUrn);
    }
    generator.writeEndObject();
  }

  @Override
  public boolean equals(Object _other) {
    if (this == _other) {
      return true;
    }

    // Exact class match, so an instance of a subclass never equals a plain NavigationEvent even
    // with identical fields.
    if ((_other == null) || (!(_other.getClass().equals(this.getClass())))) {
      return false;
    }

    final NavigationEvent _cast = ((NavigationEvent) (_other));
    // The has* flags take no part in equality; two events with the same values but different flags
    // are equal.
    if (header == null ? _cast.header != null : !header.equals(_cast.header)) {
      return false;
    }
    if (requestHeader == null ? _cast.requestHeader != null : !requestHeader.equals(_cast.requestHeader)) {
      return false;
    }
    if (mobileHeader == null ? _cast.mobileHeader != null : !mobileHeader.equals(_cast.mobileHeader)) {
      return false;
    }
    if (previousPageInstance == null ? _cast.previousPageInstance != null : !previousPageInstance.equals(_cast.previousPageInstance)) {
      return false;
    }
    if (triggerControlUrn == null ? _cast.triggerControlUrn != null : !triggerControlUrn.equals(_cast.triggerControlUrn)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int _hashCode = hashCache;
    // A computed hash of zero or below is never served from the cache and is recomputed on each
    // call.
    if (_hashCode > 0x0) {
      return hashCache;
    }

    // With every field null this gives 17 multiplied by 31 five times, 486695567, which is
    // positive and so gets cached.
    _hashCode = 0x11;
    _hashCode = 0x1f * _hashCode + ((header == null) ? 0 : header.hashCode());
    _hashCode = 0x1f * _hashCode + ((requestHeader == null) ? 0 : requestHeader.hashCode());
    _hashCode = 0x1f * _hashCode + ((mobileHeader == null) ? 0 : mobileHeader.hashCode());
    _hashCode = 0x1f * _hashCode + ((previousPageInstance == null) ? 0 : previousPageInstance.hashCode());
    _hashCode = 0x1f * _hashCode + ((triggerControlUrn == null) ? 0 : triggerControlUrn.hashCode());

    // Racing threads may both compute, but they write the same result from the same final fields.
    hashCache = _hashCode;
    return _hashCode;
  }
}

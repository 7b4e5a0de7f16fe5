/*
 * Holds one immutable clipping view tracking event and writes it as a JSON object through a
 * Jackson JsonGenerator. Instances normally come from the builder, which ensures the three
 * required fields are non-null; the optional fields carry has-flags. Equality and hashing compare
 * field values, including isOwner, but ignore the has-flags. The hash is stored after computing
 * and reused when positive, and the static parser field exposes one shared parser instance.
 */
package com.linkedin.gen.avro2pegasus.events.slideshare.clipping;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.gen.avro2pegasus.events.EventHeader;
import com.linkedin.gen.avro2pegasus.events.MobileHeader;
import com.linkedin.gen.avro2pegasus.events.UserRequestHeader;

import java.io.IOException;

public class SlideShareClippingViewEvent implements Model {

  /**
   * Starts at -1, meaning not yet computed. hashCode reuses it only when it is positive, so a zero
   * or negative hash is recomputed on each call; volatile makes a stored value visible across
   * threads.
   */
  private volatile int cachedHashCode = -1;

  public final @NonNull EventHeader header;
  public final @NonNull UserRequestHeader requestHeader;
  public final @Nullable MobileHeader mobileHeader;
  public final @NonNull String clippingSessionId;
  public final @Nullable String referrerType;
  public final @Nullable String clipboardUrn;
  /**
   * False both when unset and when explicitly false; hasIsOwner tells the two apart.
   */
  public final boolean isOwner;
  public final boolean hasMobileHeader;
  public final boolean hasReferrerType;
  public final boolean hasClipboardUrn;
  public final boolean hasIsOwner;

  /**
   * Stores the given references as they are, with no null or flag checks, so direct callers must
   * keep each has-flag consistent with its value.
   */
  public SlideShareClippingViewEvent(@NonNull EventHeader header, @NonNull UserRequestHeader requestHeader, @Nullable
      MobileHeader mobileHeader, @NonNull String clippingSessionId, @Nullable String referrerType, @Nullable
      String clipboardUrn, boolean isOwner, boolean hasMobileHeader, boolean hasReferrerType, boolean hasClipboardUrn,
      boolean hasIsOwner) {
    this.header = header;
    this.requestHeader = requestHeader;
    this.mobileHeader = mobileHeader;
    this.clippingSessionId = clippingSessionId;
    this.referrerType = referrerType;
    this.clipboardUrn = clipboardUrn;
    this.isOwner = isOwner;
    this.hasMobileHeader = hasMobileHeader;
    this.hasReferrerType = hasReferrerType;
    this.hasClipboardUrn = hasClipboardUrn;
    this.hasIsOwner = hasIsOwner;
  }

  /**
   * Writes fields in declaration order, each only when present. Object fields are skipped when
   * null, and isOwner is written only when hasIsOwner is set, because its false default cannot be
   * told apart from absence. Header objects serialize themselves into the same generator.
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
    if (clippingSessionId != null) {
      generator.writeFieldName("clippingSessionId");
      generator.writeString(clippingSessionId);
    }
    if (referrerType != null) {
      generator.writeFieldName("referrerType");
      generator.writeString(referrerType);
    }
    if (clipboardUrn != null) {
      generator.writeFieldName("clipboardUrn");
      generator.writeString(clipboardUrn);
    }
    if (hasIsOwner) {
      generator.writeFieldName("isOwner");
      generator.writeBoolean(isOwner);
    }
    generator.writeEndObject();
  }

  /**
   * Requires exactly the same class, not a subclass, then compares each field null-safely. The
   * has-flags are not compared, so an unset isOwner equals an explicit false.
   */
  @Override
  public boolean equals(Object _other) {
    if (this == _other) {
      return true;
    }
    if (_other == null || !(_other.getClass().equals(this.getClass()))) {
      return false;
    }
    SlideShareClippingViewEvent _otherImpl = this.getClass().cast(_other);
    return (header == null ? _otherImpl.header == null : header.equals(_otherImpl.header))
      && (requestHeader == null ? _otherImpl.requestHeader == null : requestHeader.equals(_otherImpl.requestHeader))
      && (mobileHeader == null ? _otherImpl.mobileHeader == null : mobileHeader.equals(_otherImpl.mobileHeader))
      && (clippingSessionId == null ? _otherImpl.clippingSessionId == null : clippingSessionId.equals(_otherImpl.clippingSessionId))
      && (referrerType == null ? _otherImpl.referrerType == null : referrerType.equals(_otherImpl.referrerType))
      && (clipboardUrn == null ? _otherImpl.clipboardUrn == null : clipboardUrn.equals(_otherImpl.clipboardUrn))
      && (_otherImpl.isOwner == isOwner);
  }

  /**
   * Folds the fields with a multiplier of 31 starting from 17, with nulls counting as 0 and
   * isOwner as 1 or 0. It covers the same fields as equals so equal events hash alike, and int
   * overflow simply wraps.
   */
  @Override
  public int hashCode() {
    if (cachedHashCode > 0) {
      return cachedHashCode;
    }
    int _result = 17;
    _result = ((_result*31)+((header == null)? 0 : header.hashCode()));
    _result = ((_result*31)+((requestHeader == null)? 0 : requestHeader.hashCode()));
    _result = ((_result*31)+((mobileHeader == null)? 0 : mobileHeader.hashCode()));
    _result = ((_result*31)+((clippingSessionId == null)? 0 : clippingSessionId.hashCode()));
    _result = ((_result*31)+((referrerType == null)? 0 : referrerType.hashCode()));
    _result = ((_result*31)+((clipboardUrn == null)? 0 : clipboardUrn.hashCode()));
    _result = ((_result*31)+(isOwner? 1 : 0));
    cachedHashCode = _result;
    return _result;
  }

  /**
   * A single shared parser instance, created when the class loads.
   */
  public final static SlideShareClippingViewEvent$SlideShareClippingViewEventJsonParser parser = new SlideShareClippingViewEvent$SlideShareClippingViewEventJsonParser();

}

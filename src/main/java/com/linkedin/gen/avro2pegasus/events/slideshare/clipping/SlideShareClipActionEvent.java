/*
 * Holds one immutable clip action record and writes it as a JSON object through a Jackson
 * JsonGenerator. The constructor assigns fields as given, so required values are enforced only by
 * the builder. equals and hashCode use the same nine value fields in the same order, so equal
 * events hash alike, while the has-flags take part in neither. A single shared PARSER instance is
 * attached to the class.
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

/**
 * Represents a clipping operation.
 */
public class SlideShareClipActionEvent implements Model {

  /**
   * Common fields for this event.
   */
  @NonNull
  public final EventHeader header;
  /**
   * Common HTTP request headers.
   */
  @NonNull
  public final UserRequestHeader requestHeader;
  /**
   * Mobile-related headers.
   */
  @Nullable
  public final MobileHeader mobileHeader;
  /**
   * Unique ID for the clipping session.
   */
  @NonNull
  public final String clippingSessionId;
  /**
   * URN representing the clip.
   */
  @NonNull
  public final String clipUrn;
  /**
   * URN representing the clipboard to add this clip to.
   */
  @Nullable
  public final String clipboardUrn;
  /**
   * URN representing the SlideShow.
   */
  @NonNull
  public final String slideshowUrn;
  /**
   * Index of the slide.
   */
  public final int position;
  /**
   * Type of clipping action.
   */
  @NonNull
  public final SlideShareClipActionType actionType;

  /**
   * Flag indicating whether mobileHeader is set
   */
  public final boolean hasMobileHeader;

  /**
   * Flag indicating whether clipboardUrn is set
   */
  public final boolean hasClipboardUrn;

  // Lazily computed hash; only positive values are treated as cached.
  private volatile int cachedHashCode = -1;

  public SlideShareClipActionEvent(@NonNull EventHeader header, @NonNull UserRequestHeader requestHeader, @Nullable MobileHeader mobileHeader, @NonNull String clippingSessionId, @NonNull String clipUrn, @Nullable String clipboardUrn, @NonNull String slideshowUrn, int position, @NonNull SlideShareClipActionType actionType, boolean hasMobileHeader, boolean hasClipboardUrn) {
    this.header = header;
    this.requestHeader = requestHeader;
    this.mobileHeader = mobileHeader;
    this.clippingSessionId = clippingSessionId;
    this.clipUrn = clipUrn;
    this.clipboardUrn = clipboardUrn;
    this.slideshowUrn = slideshowUrn;
    this.position = position;
    this.actionType = actionType;
    this.hasMobileHeader = hasMobileHeader;
    this.hasClipboardUrn = hasClipboardUrn;
  }

  @Override
  public void toJson(@NonNull JsonGenerator generator) throws IOException {
    // Fields are written in declaration order. Each object field is skipped when null rather than
    // written as JSON null, so a directly constructed event without a header yields an object with
    // no header key.
    generator.writeStartObject();
    if (this.header != null) {
      generator.writeFieldName("header");
      this.header.toJson(generator);
    }
    if (this.requestHeader != null) {
      generator.writeFieldName("requestHeader");
      this.requestHeader.toJson(generator);
    }
    if (this.mobileHeader != null) {
      generator.writeFieldName("mobileHeader");
      this.mobileHeader.toJson(generator);
    }
    if (this.clippingSessionId != null) {
      generator.writeFieldName("clippingSessionId");
      generator.writeString(this.clippingSessionId);
    }
    if (this.clipUrn != null) {
      generator.writeFieldName("clipUrn");
      generator.writeString(this.clipUrn);
    }
    if (this.clipboardUrn != null) {
      generator.writeFieldName("clipboardUrn");
      generator.writeString(this.clipboardUrn);
    }
    if (this.slideshowUrn != null) {
      generator.writeFieldName("slideshowUrn");
      generator.writeString(this.slideshowUrn);
    }
    // position is a primitive, so it is always written, 0 included.
    generator.writeFieldName("position");
    generator.writeNumber(this.position);
    if (this.actionType != null) {
      generator.writeFieldName("actionType");
      // The enum constant's name is written, so CREATE becomes the string "CREATE"; renaming a
      // constant changes the output.
      generator.writeString(this.actionType.name());
    }
    generator.writeEndObject();
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    // Requires an exact class match rather than instanceof, so a subclass instance never equals a
    // base instance.
    if (object == null || !object.getClass().equals(this.getClass())) {
      return false;
    }
    SlideShareClipActionEvent other = (SlideShareClipActionEvent) object;
    if (this.header == null ? other.header != null : !this.header.equals(other.header)) {
      return false;
    }
    if (this.requestHeader == null ? other.requestHeader != null : !this.requestHeader.equals(other.requestHeader)) {
      return false;
    }
    if (this.mobileHeader == null ? other.mobileHeader != null : !this.mobileHeader.equals(other.mobileHeader)) {
      return false;
    }
    if (this.clippingSessionId == null ? other.clippingSessionId != null : !this.clippingSessionId.equals(other.clippingSessionId)) {
      return false;
    }
    if (this.clipUrn == null ? other.clipUrn != null : !this.clipUrn.equals(other.clipUrn)) {
      return false;
    }
    if (this.clipboardUrn == null ? other.clipboardUrn != null : !this.clipboardUrn.equals(other.clipboardUrn)) {
      return false;
    }
    if (this.slideshowUrn == null ? other.slideshowUrn != null : !this.slideshowUrn.equals(other.slideshowUrn)) {
      return false;
    }
    // The has-flags are not compared; for object fields, the value comparison already
    // distinguishes null from set.
    if (other.position != this.position) {
      return false;
    }
    if (this.actionType == null ? other.actionType != null : !this.actionType.equals(other.actionType)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The field is volatile, so other threads see a stored hash; a race only means the same value
    // is computed twice.
    if (cachedHashCode > 0) {
      return cachedHashCode;
    }
    // Uses 17/31 accumulation in field order: each step is 31 times the running total plus one
    // field's hash, with null counting as 0 and int overflow wrapping silently.
    int hashCode = 17;
    hashCode = 31 * hashCode + (this.header == null ? 0 : this.header.hashCode());
    hashCode = 31 * hashCode + (this.requestHeader == null ? 0 : this.requestHeader.hashCode());
    hashCode = 31 * hashCode + (this.mobileHeader == null ? 0 : this.mobileHeader.hashCode());
    hashCode = 31 * hashCode + (this.clippingSessionId == null ? 0 : this.clippingSessionId.hashCode());
    hashCode = 31 * hashCode + (this.clipUrn == null ? 0 : this.clipUrn.hashCode());
    hashCode = 31 * hashCode + (this.clipboardUrn == null ? 0 : this.clipboardUrn.hashCode());
    hashCode = 31 * hashCode + (this.slideshowUrn == null ? 0 : this.slideshowUrn.hashCode());
    // The int index is added directly, so with all earlier terms equal, positions 2 and 3 give
    // hashes 1 apart.
    hashCode = 31 * hashCode + this.position;
    hashCode = 31 * hashCode + (this.actionType == null ? 0 : this.actionType.hashCode());
    cachedHashCode = hashCode;
    return hashCode;
  }

  /**
   * Created once at class load and shared by every caller.
   */
  public static final SlideShareClipActionEvent$SlideShareClipActionEventJsonParser PARSER = new SlideShareClipActionEvent$SlideShareClipActionEventJsonParser();

}

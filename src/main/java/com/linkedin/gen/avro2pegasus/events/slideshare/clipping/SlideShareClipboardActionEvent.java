/*
 * Holds one immutable clipboard action record and serializes it as a JSON object through a Jackson
 * JsonGenerator. The constructor stores its arguments unchecked and relies on the builder for
 * required fields. toJson skips null object fields and uses hasIsPrivate to decide whether the
 * primitive isPrivate is written. equals and hashCode both work from the eight value fields, so
 * equal events share a hash.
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
 * Represents a clipboard operation (create, edit, or delete).
 */
public class SlideShareClipboardActionEvent implements Model {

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
   * URN representing the clipboard.
   */
  @NonNull
  public final String clipboardUrn;
  /**
   * Title of the clipboard.
   */
  @Nullable
  public final String title;
  /**
   * Whether the clipboard is private or not.
   */
  public final boolean isPrivate;
  /**
   * Type of clipboard action.
   */
  @NonNull
  public final SlideShareClipboardActionType actionType;

  /**
   * Flag indicating whether mobileHeader is set
   */
  public final boolean hasMobileHeader;

  /**
   * Flag indicating whether title is set
   */
  public final boolean hasTitle;

  /**
   * Flag indicating whether isPrivate is set
   */
  public final boolean hasIsPrivate;

  // Lazily computed hash; only positive values are treated as cached.
  private volatile int cachedHashCode = -1;

  /**
   * Assigns every argument directly; the annotations are not enforced here, and the has-flags are
   * taken as given.
   */
  public SlideShareClipboardActionEvent(@NonNull EventHeader header, @NonNull UserRequestHeader requestHeader, @Nullable MobileHeader mobileHeader, @NonNull String clippingSessionId, @NonNull String clipboardUrn, @Nullable String title, boolean isPrivate, @NonNull SlideShareClipboardActionType actionType, boolean hasMobileHeader, boolean hasTitle, boolean hasIsPrivate) {
    this.header = header;
    this.requestHeader = requestHeader;
    this.mobileHeader = mobileHeader;
    this.clippingSessionId = clippingSessionId;
    this.clipboardUrn = clipboardUrn;
    this.title = title;
    this.isPrivate = isPrivate;
    this.actionType = actionType;
    this.hasMobileHeader = hasMobileHeader;
    this.hasTitle = hasTitle;
    this.hasIsPrivate = hasIsPrivate;
  }

  @Override
  public void toJson(@NonNull JsonGenerator generator) throws IOException {
    // Keys come out in declaration order, and null object fields are left out entirely rather than
    // written as JSON null.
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
    if (this.clipboardUrn != null) {
      generator.writeFieldName("clipboardUrn");
      generator.writeString(this.clipboardUrn);
    }
    if (this.title != null) {
      generator.writeFieldName("title");
      generator.writeString(this.title);
    }
    // A boolean cannot be null, so the flag decides presence: unset gives no isPrivate key, while
    // an explicit false writes "isPrivate": false.
    if (this.hasIsPrivate) {
      generator.writeFieldName("isPrivate");
      generator.writeBoolean(this.isPrivate);
    }
    if (this.actionType != null) {
      generator.writeFieldName("actionType");
      // Written by constant name, so EDIT becomes "EDIT".
      generator.writeString(this.actionType.name());
    }
    generator.writeEndObject();
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    // Requires the exact same runtime class, so a subclass never compares equal to this type.
    if (object == null || !object.getClass().equals(this.getClass())) {
      return false;
    }
    SlideShareClipboardActionEvent other = (SlideShareClipboardActionEvent) object;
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
    if (this.clipboardUrn == null ? other.clipboardUrn != null : !this.clipboardUrn.equals(other.clipboardUrn)) {
      return false;
    }
    if (this.title == null ? other.title != null : !this.title.equals(other.title)) {
      return false;
    }
    // hasIsPrivate is not compared, so an unset isPrivate equals an explicit false, even though
    // toJson emits the two differently.
    if (other.isPrivate != this.isPrivate) {
      return false;
    }
    if (this.actionType == null ? other.actionType != null : !this.actionType.equals(other.actionType)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The volatile cache lets other threads see a stored hash; a race only means the same value is
    // computed twice.
    if (cachedHashCode > 0) {
      return cachedHashCode;
    }
    // Each step multiplies the running total by 31 and adds one field's hash, with null counting
    // as 0, in the same order that equals checks the fields.
    int hashCode = 17;
    hashCode = 31 * hashCode + (this.header == null ? 0 : this.header.hashCode());
    hashCode = 31 * hashCode + (this.requestHeader == null ? 0 : this.requestHeader.hashCode());
    hashCode = 31 * hashCode + (this.mobileHeader == null ? 0 : this.mobileHeader.hashCode());
    hashCode = 31 * hashCode + (this.clippingSessionId == null ? 0 : this.clippingSessionId.hashCode());
    hashCode = 31 * hashCode + (this.clipboardUrn == null ? 0 : this.clipboardUrn.hashCode());
    hashCode = 31 * hashCode + (this.title == null ? 0 : this.title.hashCode());
    // isPrivate adds 1 when true and 0 when false, so an unset flag hashes like an explicit false,
    // matching equals.
    hashCode = 31 * hashCode + (this.isPrivate ? 1 : 0);
    hashCode = 31 * hashCode + (this.actionType == null ? 0 : this.actionType.hashCode());
    cachedHashCode = hashCode;
    return hashCode;
  }

  /**
   * One shared parser instance, created when the class loads.
   */
  public static final SlideShareClipboardActionEvent$SlideShareClipboardActionEventJsonParser PARSER = new SlideShareClipboardActionEvent$SlideShareClipboardActionEventJsonParser();

}

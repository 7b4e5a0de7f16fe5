/*
 * Holds one tracking event for a login action: three headers, the application identifier, the
 * login result, two optional strings and two booleans. The builder is the normal way to create it,
 * because the constructor is package-private and buildEvent rejects any null required field first.
 * toJson writes each non-null field under its field name, and equals and hashCode compare the same
 * seven reference fields. The two boolean flags are not written to JSON and take no part in
 * equality or hashing. The hash is computed lazily and cached in a volatile field.
 */
package com.linkedin.gen.avro2pegasus.events.mobilesdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.gen.avro2pegasus.events.EventHeader;
import com.linkedin.gen.avro2pegasus.events.MobileHeader;
import com.linkedin.gen.avro2pegasus.events.UserRequestHeader;

import java.io.IOException;

/** Tracks a login action by a third party app using the mobile SDK. */
public class ThirdPartyMobileSdkLoginActionEvent implements Model {

  /**
   * Public final fields form the whole state, so the event cannot change after construction.
   */
  public final @NonNull String thirdPartyApplicationIdentifier;
  public final @NonNull VoyagerLoginResult loginResult;
  /**
   * These two strings may be null, and toJson then leaves their keys out of the output.
   */
  public final @Nullable String loggedInMemberUrn;
  public final @Nullable String loginSessionId;
  public final boolean loginFlag;
  public final boolean sdkFlag;

  public final @NonNull EventHeader header;
  public final @NonNull UserRequestHeader requestHeader;
  public final @NonNull MobileHeader mobileHeader;
  /**
   * A single static parser instance shared by every event of this type.
   */
  public static final ThirdPartyMobileSdkLoginActionEvent$ThirdPartyMobileSdkLoginActionEventJsonParser jsonParser = new ThirdPartyMobileSdkLoginActionEvent$ThirdPartyMobileSdkLoginActionEventJsonParser();

  /**
   * -1 marks "not yet computed"; hashCode only trusts values above zero.
   */
  private volatile int hashCodeCache = -1;

  /**
   * Stores arguments as given without null checks; non-null required fields depend on callers
   * going through the builder's buildEvent.
   */
  ThirdPartyMobileSdkLoginActionEvent(@NonNull EventHeader header, @NonNull UserRequestHeader requestHeader, @NonNull MobileHeader mobileHeader, @NonNull String thirdPartyApplicationIdentifier, @NonNull VoyagerLoginResult loginResult, @Nullable String loggedInMemberUrn, @Nullable String loginSessionId, boolean loginFlag, boolean sdkFlag) {
    this.header = header;
    this.requestHeader = requestHeader;
    this.mobileHeader = mobileHeader;
    this.thirdPartyApplicationIdentifier = thirdPartyApplicationIdentifier;
    this.loginResult = loginResult;
    this.loggedInMemberUrn = loggedInMemberUrn;
    this.loginSessionId = loginSessionId;
    this.loginFlag = loginFlag;
    this.sdkFlag = sdkFlag;
  }

  @Override
  public void toJson(@NonNull JsonGenerator generator) throws IOException {
    // Fields are written in a fixed order, headers first; each reference field is skipped when
    // null, so no key is ever written with a JSON null value.
    generator.writeStartObject();
    if (this.header != null) {
      generator.writeFieldName("header");
      // Each header writes its own nested object through the same generator, right after its field
      // name.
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
    if (this.thirdPartyApplicationIdentifier != null) {
      generator.writeFieldName("thirdPartyApplicationIdentifier");
      generator.writeString(this.thirdPartyApplicationIdentifier);
    }
    if (this.loginResult != null) {
      generator.writeFieldName("loginResult");
      // The result is written as the string returned by its name(), not as a nested object.
      generator.writeString(this.loginResult.name());
    }
    if (this.loggedInMemberUrn != null) {
      generator.writeFieldName("loggedInMemberUrn");
      generator.writeString(this.loggedInMemberUrn);
    }
    if (this.loginSessionId != null) {
      generator.writeFieldName("loginSessionId");
      generator.writeString(this.loginSessionId);
    }
    generator.writeEndObject();
  }

  @Override
  public boolean equals(Object obj) {
    // Never set to false, so reaching the end means every compared field matched.
    boolean equal = true;
    if (this == obj) {
      return true;
    }
    // Exact class equality means an instance of any subclass never equals an instance of this
    // class, even with identical fields.
    if (obj == null || !obj.getClass().equals(this.getClass())) {
      return false;
    }
    ThirdPartyMobileSdkLoginActionEvent other = (ThirdPartyMobileSdkLoginActionEvent) obj;
    // Each check treats two nulls as equal and otherwise defers to the field's own equals.
    if (this.header == null ? other.header != null : !this.header.equals(other.header)) {
      return false;
    }
    if (this.requestHeader == null ? other.requestHeader != null : !this.requestHeader.equals(other.requestHeader)) {
      return false;
    }
    if (this.mobileHeader == null ? other.mobileHeader != null : !this.mobileHeader.equals(other.mobileHeader)) {
      return false;
    }
    if (this.thirdPartyApplicationIdentifier == null ? other.thirdPartyApplicationIdentifier != null : !this.thirdPartyApplicationIdentifier.equals(other.thirdPartyApplicationIdentifier)) {
      return false;
    }
    if (this.loginResult == null ? other.loginResult != null : !this.loginResult.equals(other.loginResult)) {
      return false;
    }
    if (this.loggedInMemberUrn == null ? other.loggedInMemberUrn != null : !this.loggedInMemberUrn.equals(other.loggedInMemberUrn)) {
      return false;
    }
    if (this.loginSessionId == null ? other.loginSessionId != null : !this.loginSessionId.equals(other.loginSessionId)) {
      return false;
    }
    return equal;
  }

  @Override
  public int hashCode() {
    int value = 0;
    // A computed hash of zero or below is stored but fails this test, so it is recomputed on every
    // call; for example, a hash of -5 is never reused.
    if (this.hashCodeCache > 0) {
      value = this.hashCodeCache;
    } else {
      // Uses the usual 17 and 31 polynomial, with 0 standing in for a null field. Two threads may
      // both compute the hash, but the volatile write means they store the same value.
      value = 17;
      value = 31 * value + (this.header == null ? 0 : this.header.hashCode());
      value = 31 * value + (this.requestHeader == null ? 0 : this.requestHeader.hashCode());
      value = 31 * value + (this.mobileHeader == null ? 0 : this.mobileHeader.hashCode());
      value = 31 * value + (this.thirdPartyApplicationIdentifier == null ? 0 : this.thirdPartyApplicationIdentifier.hashCode());
      value = 31 * value + (this.loginResult == null ? 0 : this.loginResult.hashCode());
      value = 31 * value + (this.loggedInMemberUrn == null ? 0 : this.loggedInMemberUrn.hashCode());
      value = 31 * value + (this.loginSessionId == null ? 0 : this.loginSessionId.hashCode());
      this.hashCodeCache = value;
    }
    return value;
  }

}

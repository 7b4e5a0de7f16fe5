/*
 * Builds a login-action tracking event by collecting its fields through chained setters and then
 * checking them in one step. The three header setters can also be reached through the
 * TrackingEventBuilder with-methods, so generic tracking code can fill in headers without knowing
 * this type. Callers set fields in any order and call build or buildEvent last. That call checks
 * the five required references in a fixed order and either throws an IOException naming the first
 * missing one, or passes every stored value to the event's package-private constructor.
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

public class ThirdPartyMobileSdkLoginActionEvent$Builder implements MutatingModelBuilder, TrackingEventBuilder {

  /**
   * The value fields start as null, and the flags below start false, until a setter assigns them.
   */
  private EventHeader header;
  private UserRequestHeader requestHeader;
  private MobileHeader mobileHeader;
  private String thirdPartyApplicationIdentifier;
  private VoyagerLoginResult loginResult;
  private String loggedInMemberUrn;
  private String loginSessionId;
  private boolean loginFlag = false;
  private boolean sdkFlag = false;

  /**
   * Each flag records whether its matching field currently holds a non-null value, and the setters
   * keep the two in step.
   */
  private boolean headerSet = false;
  private boolean requestHeaderSet = false;
  private boolean mobileHeaderSet = false;
  private boolean thirdPartyApplicationIdentifierSet = false;
  private boolean loginResultSet = false;

  /**
   * Each with-method delegates to the typed setter and returns this same builder, so calls chain
   * through the TrackingEventBuilder interface.
   */
  @Override
  public TrackingEventBuilder withEventHeader(EventHeader eventHeader) {
    return setHeader(eventHeader);
  }

  @Override
  public TrackingEventBuilder withMobileHeader(MobileHeader mobileHeader) {
    return setMobileHeader(mobileHeader);
  }

  @Override
  public TrackingEventBuilder withUserRequestHeader(UserRequestHeader userRequestHeader) {
    return setRequestHeader(userRequestHeader);
  }

  /**
   * Passing null clears both the value and its flag, so a later buildEvent fails on this field
   * instead of keeping an earlier value.
   */
  public ThirdPartyMobileSdkLoginActionEvent$Builder setHeader(EventHeader header) {
    if (header == null) {
      this.header = null;
      this.headerSet = false;
    } else {
      this.header = header;
      this.headerSet = true;
    }
    return this;
  }

  public ThirdPartyMobileSdkLoginActionEvent$Builder setRequestHeader(UserRequestHeader requestHeader) {
    if (requestHeader == null) {
      this.requestHeader = null;
      this.requestHeaderSet = false;
    } else {
      this.requestHeader = requestHeader;
      this.requestHeaderSet =true;
    }
    return this;
  }

  public ThirdPartyMobileSdkLoginActionEvent$Builder setMobileHeader(MobileHeader mobileHeader) {
    if (mobileHeader == null) {
      this.mobileHeader = null;
      this.mobileHeaderSet = false;
    } else {
      this.mobileHeader = mobileHeader;
      this.mobileHeaderSet = true;
    }
    return this;
  }

  /**
   * Same null handling as the header setters: null unsets the identifier, which is required at
   * build time.
   */
  public ThirdPartyMobileSdkLoginActionEvent$Builder setThirdPartyApplicationIdentifier(String thirdPartyApplicationIdentifier) {
    if (thirdPartyApplicationIdentifier == null) {
      this.thirdPartyApplicationIdentifier = null;
      this.thirdPartyApplicationIdentifierSet = false;
    } else {
      this.thirdPartyApplicationIdentifier = thirdPartyApplicationIdentifier;
      this.thirdPartyApplicationIdentifierSet = true;
    }
    return this;
  }

  /**
   * A null result unsets the field, and buildEvent then rejects it as missing.
   */
  public ThirdPartyMobileSdkLoginActionEvent$Builder setLoginResult(VoyagerLoginResult loginResult) {
    if (loginResult == null) {
      this.loginResult = null;
      this.loginResultSet = false;
    } else {
      this.loginResult = loginResult;
      this.loginResultSet = true;
    }
    return this;
  }

  /**
   * The Model-typed entry point returns the same object as buildEvent.
   */
  @Override
  @NonNull
  public Model build() throws IOException {
    return buildEvent();
  }

  @NonNull
  public ThirdPartyMobileSdkLoginActionEvent buildEvent() throws IOException {
    // The checks run in declaration order, so only the first gap is reported; for example, with
    // both header and loginResult unset, the message names header.
    if (this.header == null) {
      throw new IOException("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkLoginActionEvent.Builder");
    } else if (this.requestHeader == null) {
      throw new IOException("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkLoginActionEvent.Builder");
    } else if (this.mobileHeader == null) {
      throw new IOException("Failed to find required field: mobileHeader var: mobileHeader when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkLoginActionEvent.Builder");
    } else if (this.thirdPartyApplicationIdentifier == null) {
      throw new IOException("Failed to find required field: thirdPartyApplicationIdentifier var: thirdPartyApplicationIdentifier when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkLoginActionEvent.Builder");
    } else if (this.loginResult == null) {
      throw new IOException("Failed to find required field: loginResult var: loginResult when building com.linkedin.gen.avro2pegasus.events.mobilesdk.ThirdPartyMobileSdkLoginActionEvent.Builder");
    } else {
      // The constructor takes the three headers first, so this argument order differs from the
      // field order in the event class.
      return new ThirdPartyMobileSdkLoginActionEvent(this.header, this.requestHeader, this.mobileHeader, this.thirdPartyApplicationIdentifier, this.loginResult, this.loggedInMemberUrn, this.loginSessionId, this.loginFlag, this.sdkFlag);
    }
  }
}

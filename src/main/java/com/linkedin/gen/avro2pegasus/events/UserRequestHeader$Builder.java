package com.linkedin.gen.avro2pegasus.events;

import android.support.annotation.NonNull;

import com.linkedin.android.datamanager.interfaces.MutatingModelBuilder;

/**
 * Mutable builder for UserRequestHeader. Each setter returns this, so calls can be chained.
 */
public class UserRequestHeader$Builder implements MutatingModelBuilder {

  private String browserId;
  private String sessionId;
  private String ip;
  private String pageKey;
  private String path;
  private String locale;
  private String interfaceLocale;
  private String trackingCode;
  private String referer;
  private String userAgent;
  private String ipAsBytes;
  private boolean hasBrowserId;
  private boolean hasSessionId;
  private boolean hasIp;
  private boolean hasPageKey;
  private boolean hasPath;
  private boolean hasLocale;
  private boolean hasInterfaceLocale;
  private boolean hasTrackingCode;
  private boolean hasReferer;
  private boolean hasUserAgent;
  private boolean hasIpAsBytes;

  {
    hasBrowserId = false;
    hasSessionId = false;
    hasIp = false;
    hasPageKey = false;
    hasPath = false;
    hasLocale = false;
    hasInterfaceLocale = false;
    hasTrackingCode = false;
    hasReferer = false;
    hasUserAgent = false;
    hasIpAsBytes = false;
  }

  /**
   * Sets the value of pageKey
   * @param __pageKey The value to assign to property pageKey
   */
  public UserRequestHeader$Builder setPageKey(String __pageKey) {
    // Null clears both the value and its has flag, while an empty string still counts as set.
    if (__pageKey == null) {
      pageKey = null;
      hasPageKey = false;
    } else {
      pageKey = __pageKey;
      hasPageKey = true;
    }
    return this;
  }

  /**
   * Sets the value of path
   * @param __path The value to assign to property path
   */
  public UserRequestHeader$Builder setPath(String __path) {
    if (__path == null) {
      path = null;
      hasPath = false;
    } else {
      path = __path;
      hasPath = true;
    }
    return this;
  }

  /**
   * Sets the value of interfaceLocale
   * @param __interfaceLocale The value to assign to property interfaceLocale
   */
  public UserRequestHeader$Builder setInterfaceLocale(String __interfaceLocale) {
    if (__interfaceLocale == null) {
      interfaceLocale = null;
      hasInterfaceLocale = false;
    } else {
      interfaceLocale = __interfaceLocale;
      hasInterfaceLocale = true;
    }
    return this;
  }

  /**
   * Sets the value of trackingCode
   * @param __trackingCode The value to assign to property trackingCode
   */
  public UserRequestHeader$Builder setTrackingCode(String __trackingCode) {
    if (__trackingCode == null) {
      trackingCode = null;
      hasTrackingCode = false;
    } else {
      trackingCode = __trackingCode;
      hasTrackingCode = true;
    }
    return this;
  }

  /**
   * Sets the value of referer
   * @param __referer The value to assign to property referer
   */
  public UserRequestHeader$Builder setReferer(String __referer) {
    if (__referer == null) {
      referer = null;
      hasReferer = false;
    } else {
      referer = __referer;
      hasReferer = true;
    }
    return this;
  }

  /**
   * Can be called repeatedly; each call makes a new header from the current values.
   */
  @NonNull
  public UserRequestHeader build() {
    // No field is required, so build never fails. Any field left unset reaches the header as null
    // with its flag false.
    return new UserRequestHeader(browserId, sessionId, ip, pageKey, path, locale, interfaceLocale, trackingCode, referer, userAgent, ipAsBytes, hasBrowserId, hasSessionId, hasIp, hasPageKey, hasPath, hasLocale, hasInterfaceLocale, hasTrackingCode, hasReferer, hasUserAgent, hasIpAsBytes);
  }

}

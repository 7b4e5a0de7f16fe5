/*
 * Holds the request context used as the requestHeader of NavigationEvent: eleven optional strings
 * kept as an immutable value that serialises to a JSON object. Each string has a presence flag set
 * by UserRequestHeader$Builder, whose setters keep the flag true exactly when the string is
 * non-null. toJson() emits only the non-null strings. equals() and hashCode() look at the strings
 * alone, and hashCode() caches its first positive result in a volatile field.
 */
package com.linkedin.gen.avro2pegasus.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;

import java.io.IOException;

public class UserRequestHeader implements Model {

  public static final UserRequestHeader$UserRequestHeaderJsonParser PARSER = new UserRequestHeader$UserRequestHeaderJsonParser();
  /**
   * -1 marks that no hash has been computed; since the check in hashCode() is strictly greater
   * than zero, a zero or negative hash is never reused.
   */
  private volatile int hashCache;

  {
    hashCache = -1;
  }

  /**
   * Every string here may be null; null means the field is left out of the JSON output.
   */
  @Nullable public final String browserId;

  @Nullable public final String sessionId;

  @Nullable public final String ip;

  @Nullable public final String pageKey;

  @Nullable public final String path;

  @Nullable public final String locale;

  @Nullable public final String interfaceLocale;

  @Nullable public final String trackingCode;

  @Nullable public final String referer;

  @Nullable public final String userAgent;

  @Nullable public final String ipAsBytes;

  /**
   * Presence flags are stored as given and are not consulted by toJson(), equals() or hashCode().
   */
  public final boolean hasBrowserId;

  public final boolean hasSessionId;

  public final boolean hasIp;

  public final boolean hasPageKey;

  public final boolean hasPath;

  public final boolean hasLocale;

  public final boolean hasInterfaceLocale;

  public final boolean hasTrackingCode;

  public final boolean hasReferer;

  public final boolean hasUserAgent;

  public final boolean hasIpAsBytes;

  /**
   * Package-private: instances are made by the builder, which passes the values first and then the
   * flags in the same field order; swapping two arguments of the same type would compile silently.
   */
  UserRequestHeader(@Nullable String browserId, @Nullable String sessionId, @Nullable String ip, @Nullable String pageKey, @Nullable String path, @Nullable String locale, @Nullable String interfaceLocale, @Nullable String trackingCode, @Nullable String referer, @Nullable String userAgent, @Nullable String ipAsBytes, boolean __hasBrowserId, boolean __hasSessionId, boolean __hasIp, boolean __hasPageKey, boolean __hasPath, boolean __hasLocale, boolean __hasInterfaceLocale, boolean __hasTrackingCode, boolean __hasReferer, boolean __hasUserAgent, boolean __hasIpAsBytes) {
    this.browserId = browserId;
    this.sessionId = sessionId;
    this.ip = ip;
    this.pageKey = pageKey;
    this.path = path;
    this.locale = locale;
    this.interfaceLocale = interfaceLocale;
    this.trackingCode = trackingCode;
    this.referer = referer;
    this.userAgent = userAgent;
    this.ipAsBytes = ipAsBytes;
    this.hasBrowserId = __hasBrowserId;
    this.hasSessionId = __hasSessionId;
    this.hasIp = __hasIp;
    this.hasPageKey = __hasPageKey;
    this.hasPath = __hasPath;
    this.hasLocale = __hasLocale;
    this.hasInterfaceLocale = __hasInterfaceLocale;
    this.hasTrackingCode = __hasTrackingCode;
    this.hasReferer = __hasReferer;
    this.hasUserAgent = __hasUserAgent;
    this.hasIpAsBytes = __hasIpAsBytes;
  }

  @Override
  public void toJson(@NonNull JsonGenerator generator) throws IOException {
    // Writes one JSON object whose members follow the field declaration order; with every field
    // null the result is just an empty object, {}.
    generator.writeStartObject();

    if (browserId != null) {
      generator.writeFieldName("browserId");
      generator.writeString(browserId);
    }
    if (sessionId != null) {
      generator.writeFieldName("sessionId");
      generator.writeString(sessionId);
    }
    if (ip != null) {
      generator.writeFieldName("ip");
      generator.writeString(ip);
    }
    if (pageKey != null) {
      generator.writeFieldName("pageKey");
      generator.writeString(pageKey);
    }
    if (path != null) {
      generator.writeFieldName("path");
      generator.writeString(path);
    }
    if (locale != null) {
      generator.writeFieldName("locale");
      generator.writeString(locale);
    }
    if (interfaceLocale != null) {
      generator.writeFieldName("interfaceLocale");
      generator.writeString(interfaceLocale);
    }
    if (trackingCode != null) {
      generator.writeFieldName("trackingCode");
      generator.writeString(trackingCode);
    }
    if (referer != null) {
      generator.writeFieldName("referer");
      generator.writeString(referer);
    }
    if (userAgent != null) {
      generator.writeFieldName("userAgent");
      generator.writeString(userAgent);
    }
    // ipAsBytes goes through writeString() like the rest, so it appears as a JSON string, not as
    // binary data.
    if (ipAsBytes != null) {
      generator.writeFieldName("ipAsBytes");
      generator.writeString(ipAsBytes);
    }
    generator.writeEndObject();
  }

  @Override
  public boolean equals(Object _other) {
    if (this == _other) {
      return true;
    }

    // getClass() equality rather than instanceof keeps equals() symmetric, since a subclass
    // instance and a base instance never compare equal.
    if ((_other == null) || (!(_other.getClass().equals(this.getClass())))) {
      return false;
    }

    final UserRequestHeader _cast = ((UserRequestHeader) (_other));
    // Each check treats two nulls as equal and a null against a non-null as different, then falls
    // back to String.equals().
    if (browserId == null ? _cast.browserId != null : !browserId.equals(_cast.browserId)) {
      return false;
    }
    if (sessionId == null ? _cast.sessionId != null : !sessionId.equals(_cast.sessionId)) {
      return false;
    }
    if (ip == null ? _cast.ip != null : !ip.equals(_cast.ip)) {
      return false;
    }
    if (pageKey == null ? _cast.pageKey != null : !pageKey.equals(_cast.pageKey)) {
      return false;
    }
    if (path == null ? _cast.path != null : !path.equals(_cast.path)) {
      return false;
    }
    if (locale == null ? _cast.locale != null : !locale.equals(_cast.locale)) {
      return false;
    }
    if (interfaceLocale == null ? _cast.interfaceLocale != null : !interfaceLocale.equals(_cast.interfaceLocale)) {
      return false;
    }
    if (trackingCode == null ? _cast.trackingCode != null : !trackingCode.equals(_cast.trackingCode)) {
      return false;
    }
    if (referer == null ? _cast.referer != null : !referer.equals(_cast.referer)) {
      return false;
    }
    if (userAgent == null ? _cast.userAgent != null : !userAgent.equals(_cast.userAgent)) {
      return false;
    }
    if (ipAsBytes == null ? _cast.ipAsBytes != null : !ipAsBytes.equals(_cast.ipAsBytes)) {
      return false;
    }
    // Reaching here means all eleven strings matched; the presence flags are not compared.
    return true;
  }

  @Override
  public int hashCode() {
    int _hashCode = hashCache;
    if (_hashCode > 0x0) {
      return hashCache;
    }

    // Starts from 17 and folds each string in with a multiply by 31, null counting as 0; int
    // arithmetic wraps on overflow, so the result can end up zero or negative and then is not
    // cached.
    _hashCode = 0x11;
    _hashCode = 0x1f * _hashCode + ((browserId == null) ? 0 : browserId.hashCode());
    _hashCode = 0x1f * _hashCode + ((sessionId == null) ? 0 : sessionId.hashCode());
    _hashCode = 0x1f * _hashCode + ((ip == null) ? 0 : ip.hashCode());
    _hashCode = 0x1f * _hashCode + ((pageKey == null) ? 0 : pageKey.hashCode());
    _hashCode = 0x1f * _hashCode + ((path == null) ? 0 : path.hashCode());
    _hashCode = 0x1f * _hashCode + ((locale == null) ? 0 : locale.hashCode());
    _hashCode = 0x1f * _hashCode + ((interfaceLocale == null) ? 0 : interfaceLocale.hashCode());
    _hashCode = 0x1f * _hashCode + ((trackingCode == null) ? 0 : trackingCode.hashCode());
    _hashCode = 0x1f * _hashCode + ((referer == null) ? 0 : referer.hashCode());
    _hashCode = 0x1f * _hashCode + ((userAgent == null) ? 0 : userAgent.hashCode());
    _hashCode = 0x1f * _hashCode + ((ipAsBytes == null) ? 0 : ipAsBytes.hashCode());

    // Stores the result even when it is not positive; the next call will still recompute because
    // of the check above.
    hashCache = _hashCode;
    return _hashCode;
  }
}

/*
 * Represents a request to open the app store page of a target app, holding three headers, the app
 * name and the store URL. It provides value equality, a cached hash code and JSON output.
 * Construction is package-private, so callers go through LaunchAppStoreEvent$Builder, which
 * rejects null values first.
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
 * Tracking event for launching the app store page of a target app.
 */
public class LaunchAppStoreEvent implements Model {

  public static final LaunchAppStoreEvent$LaunchAppStoreEventJsonParser PARSER = new LaunchAppStoreEvent$LaunchAppStoreEventJsonParser();

  @NonNull
  public final EventHeader header;
  @NonNull
  public final UserRequestHeader requestHeader;
  @NonNull
  public final MobileHeader mobileHeader;
  @NonNull
  public final String targetAppName;
  @NonNull
  public final String appStoreUrl;

  /**
   * Assigns the arguments without checks. The null-tolerant branches in the methods below only
   * apply if code in this package calls the constructor directly.
   */
  LaunchAppStoreEvent(@NonNull EventHeader header, @NonNull UserRequestHeader requestHeader, @NonNull MobileHeader mobileHeader, @NonNull String targetAppName, @NonNull String appStoreUrl) {
    this.header = header;
    this.requestHeader = requestHeader;
    this.mobileHeader = mobileHeader;
    this.targetAppName = targetAppName;
    this.appStoreUrl = appStoreUrl;
  }

  @Override
  public boolean equals(Object other) {
    // Requires an identical runtime class before comparing the fields, so an instance of a
    // subclass never compares equal to an instance of this class.
    return this == other || (other != null && other.getClass().equals(getClass()) && equals((LaunchAppStoreEvent) other));
  }

  private boolean equals(LaunchAppStoreEvent other) {
    return (header == null ? other.header == null : header.equals(other.header))
      && (requestHeader == null ? other.requestHeader == null : requestHeader.equals(other.requestHeader))
      && (mobileHeader == null ? other.mobileHeader == null : mobileHeader.equals(other.mobileHeader))
      && (targetAppName == null ? other.targetAppName == null : targetAppName.equals(other.targetAppName))
      && (appStoreUrl == null ? other.appStoreUrl == null : appStoreUrl.equals(other.appStoreUrl));
  }

  /**
   * -1 stands for not yet computed. The field is volatile so a cached value written by one thread
   * is visible to others.
   */
  private volatile int cachedHashCode = -1;

  @Override
  public int hashCode() {
    int result = cachedHashCode;
    // Only a positive cached hash is returned early. A result of zero or less is recomputed on
    // every call.
    if (result > 0) {
      return result;
    }
    // Starts at 17 and applies 31 * result + fieldHash for each field in order, with null as 0.
    // For example, field hashes 2 then 3 give 529, then 31 * 529 + 3 = 16402.
    result = 17;
    result = 31 * result + (header == null ? 0 : header.hashCode());
    result = 31 * result + (requestHeader == null ? 0 : requestHeader.hashCode());
    result = 31 * result + (mobileHeader == null ? 0 : mobileHeader.hashCode());
    result = 31 * result + (targetAppName == null ? 0 : targetAppName.hashCode());
    result = 31 * result + (appStoreUrl == null ? 0 : appStoreUrl.hashCode());
    cachedHashCode = result;
    return result;
  }

  /**
   * Writes one JSON object with the fields in declaration order, skipping nulls. The two strings
   * are written as plain JSON string values.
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
    if (targetAppName != null) {
      generator.writeFieldName("targetAppName");
      generator.writeString(targetAppName);
    }
    if (appStoreUrl != null) {
      generator.writeFieldName("appStoreUrl");
      generator.writeString(appStoreUrl);
    }
    generator.writeEndObject();
  }

}

/*
 * Collects measurement values for a GranularMetrics in paired fields: one slot holds the value,
 * and a has flag records whether a caller supplied it. Each setter takes a boxed or reference
 * argument so that null can mean "clear". A null resets the value to 0 or null and drops the flag,
 * while a non-null argument stores the value and raises the flag. build() hands every value and
 * then every flag, by position, to the GranularMetrics constructor. Setters may be called in any
 * order and any number of times; the last call for a field wins.
 */
package com.linkedin.gen.avro2pegasus.events;

import android.support.annotation.NonNull;

import com.linkedin.android.datamanager.interfaces.MutatingModelBuilder;

/**
 * Mutable, chainable builder for GranularMetrics; each setter returns this. A field that is never
 * set keeps its default of 0, 0.0, false or null, with its has flag false. So build() with no
 * setters called gives an instance whose toJson writes an empty object.
 */
public class GranularMetrics$Builder
  implements MutatingModelBuilder
{
  /**
   * Value slots, one per measurement, read only by build(); each stays at its Java default until
   * its setter receives a non-null argument.
   */
  private long diskCacheLookupStartTimestamp;
  private long cacheModelBindingDuration;
  private long memoryCacheLookupDuration;
  private long serverDuration;
  private long parseDuration;
  private long cachedParseStartTimestamp;
  private long cachedParseDuration;
  private int httpStatusCode;
  private long responseSize;
  private String requestUrl;
  private String requestTreeId;
  private int networkTimeoutCount;
  private int connectionDropCount;
  private long dnsLookupStartTimestamp;
  private long dnsLookupDuration;
  private double dnsCacheHitRatio;
  private long imageDecodingStartTimestamp;
  private long imageDecodingDuration;
  private long imagePostprocessingStartTimestamp;
  private long imagePostprocessingDuration;
  private long totalFreeMemory;
  private long totalDeviceMemory;
  private double carrierSignalStrength;
  private String pointOfPresenceId;
  private String roamingCarrierName;
  private long pageLoadStartTimestamp;
  private long connectionStartTimestamp;
  private long connectionRefusedDuration;
  private long connectionTimeoutDuration;
  private long connectionDropDuration;
  private long diskCacheLookupDuration;
  private long receivedFirstByteTimestamp;
  /**
   * Reference-typed slot, so null already marks absence here; its setter still keeps hasIsCacheHit
   * in step, because build() passes both to the constructor.
   */
  private isCacheHit isCacheHit;
  private long memoryCacheLookupStartTimestamp;
  private long networkRequestStartTimestamp;
  private long networkRequestDuration;
  private long modelBindingStartTimestamp;
  private long modelBindingDuration;
  private long cacheModelBindingStartTimestamp;
  private long parseStartTimestamp;
  /**
   * Presence flags, each paired with the value slot of the same suffix. They start false, so on a
   * fresh builder build() marks every field absent, and toJson on the result skips each primitive
   * whose flag is false.
   */
  private boolean hasDiskCacheLookupStartTimestamp = false;
  private boolean hasDiskCacheLookupDuration = false;
  private boolean hasReceivedFirstByteTimestamp = false;
  private boolean hasIsCacheHit = false;
  private boolean hasMemoryCacheLookupStartTimestamp = false;
  private boolean hasMemoryCacheLookupDuration = false;
  private boolean hasNetworkRequestStartTimestamp = false;
  private boolean hasNetworkRequestDuration = false;
  private boolean hasModelBindingStartTimestamp = false;
  private boolean hasModelBindingDuration = false;
  private boolean hasCacheModelBindingStartTimestamp = false;
  private boolean hasCacheModelBindingDuration = false;
  private boolean hasParseStartTimestamp = false;
  private boolean hasParseDuration = false;
  private boolean hasCachedParseStartTimestamp = false;
  private boolean hasCachedParseDuration = false;
  private boolean hasServerDuration = false;
  private boolean hasHttpStatusCode = false;
  private boolean hasResponseSize = false;
  private boolean hasRequestUrl = false;
  private boolean hasRequestTreeId = false;
  private boolean hasNetworkTimeoutCount = false;
  private boolean hasConnectionDropCount = false;
  private boolean hasDnsLookupStartTimestamp = false;
  private boolean hasDnsLookupDuration = false;
  private boolean hasDnsCacheHitRatio = false;
  private boolean hasImageDecodingStartTimestamp = false;
  private boolean hasImageDecodingDuration = false;
  private boolean hasImagePostprocessingStartTimestamp = false;
  private boolean hasImagePostprocessingDuration = false;
  private boolean hasTotalFreeMemory = false;
  private boolean hasTotalDeviceMemory = false;
  private boolean hasCarrierSignalStrength = false;
  private boolean hasPointOfPresenceId = false;
  private boolean hasRoamingCarrierName = false;
  private boolean hasPageLoadStartTimestamp = false;
  private boolean hasConnectionStartTimestamp = false;
  private boolean hasConnectionRefusedDuration = false;
  private boolean hasConnectionTimeoutDuration = false;
  private boolean hasConnectionDropDuration = false;
  /**
   * A second group of value slots, declared after the first group's flags; build() passes these
   * values after the first group's values, matching the constructor's parameter order.
   */
  private long tlsHandshakeStartTimestamp;
  private long tlsHandshakeDuration;
  private boolean isTlsSessionCacheHit;
  private boolean isConnectionPoolHit;
  private double uploadSpeed;
  private double downloadSpeed;
  private int locationAreaCode;
  private int mobileNetworkCode;
  private int mobileCountryCode;
  private long cellTowerId;
  /**
   * Flags for the second group; like the first group's, each starts false and travels to the
   * constructor after all of the first group's flags.
   */
  private boolean hasTlsHandshakeStartTimestamp = false;
  private boolean hasTlsHandshakeDuration = false;
  private boolean hasIsTlsSessionCacheHit = false;
  private boolean hasIsConnectionPoolHit = false;
  private boolean hasUploadSpeed = false;
  private boolean hasDownloadSpeed = false;
  private boolean hasLocationAreaCode = false;
  private boolean hasMobileNetworkCode = false;
  private boolean hasMobileCountryCode = false;
  private boolean hasCellTowerId = false;

  /**
   * Passing null withdraws an earlier value. For example, setDiskCacheLookupStartTimestamp(1500L)
   * followed by setDiskCacheLookupStartTimestamp(null) leaves 0 with the flag false, and the built
   * instance then omits the field from JSON.
   */
  public GranularMetrics$Builder setDiskCacheLookupStartTimestamp(Long diskCacheLookupStartTimestamp)
  {
    // The null test must come before unboxing, since calling longValue() on a null Long throws
    // NullPointerException.
    if (diskCacheLookupStartTimestamp == null) {
      this.diskCacheLookupStartTimestamp = 0L;
      this.hasDiskCacheLookupStartTimestamp = false;
    } else {
      this.diskCacheLookupStartTimestamp = diskCacheLookupStartTimestamp.longValue();
      // Raising the flag separately lets a real 0 be told apart from an unset field: passing 0L
      // stores 0 with the flag true, and toJson writes the 0.
      this.hasDiskCacheLookupStartTimestamp = true;
    }
    return this;
  }

  /**
   * Same null-clears contract as the other Long setters; setDiskCacheLookupDuration(42L) stores 42
   * and raises the flag.
   */
  public GranularMetrics$Builder setDiskCacheLookupDuration(Long diskCacheLookupDuration)
  {
    if (diskCacheLookupDuration == null) {
      this.diskCacheLookupDuration = 0L;
      this.hasDiskCacheLookupDuration = false;
    } else {
      this.diskCacheLookupDuration = diskCacheLookupDuration.longValue();
      this.hasDiskCacheLookupDuration = true;
    }
    return this;
  }

  /**
   * A null argument resets both the timestamp and its flag, so calling this with null is
   * equivalent to never having called it.
   */
  public GranularMetrics$Builder setReceivedFirstByteTimestamp(Long receivedFirstByteTimestamp)
  {
    if (receivedFirstByteTimestamp == null) {
      this.receivedFirstByteTimestamp = 0L;
      this.hasReceivedFirstByteTimestamp = false;
    } else {
      this.receivedFirstByteTimestamp = receivedFirstByteTimestamp.longValue();
      this.hasReceivedFirstByteTimestamp = true;
    }
    return this;
  }

  /**
   * Stores the reference itself rather than a copy. Null clears both the slot and hasIsCacheHit,
   * so the two agree whenever this method is the one that set them.
   */
  public GranularMetrics$Builder setIsCacheHit(isCacheHit isCacheHit)
  {
    if (isCacheHit == null) {
      this.isCacheHit = null;
      this.hasIsCacheHit = false;
    } else {
      this.isCacheHit = isCacheHit;
      this.hasIsCacheHit = true;
    }
    return this;
  }

  /**
   * Same pattern as the other Long setters: unbox on non-null, store 0 with the flag false on
   * null.
   */
  public GranularMetrics$Builder setMemoryCacheLookupStartTimestamp(Long memoryCacheLookupStartTimestamp)
  {
    if (memoryCacheLookupStartTimestamp == null) {
      this.memoryCacheLookupStartTimestamp = 0L;
      this.hasMemoryCacheLookupStartTimestamp = false;
    } else {
      this.memoryCacheLookupStartTimestamp = memoryCacheLookupStartTimestamp.longValue();
      this.hasMemoryCacheLookupStartTimestamp = true;
    }
    return this;
  }

  /**
   * A second call replaces the first; only the most recent non-null value reaches build().
   */
  public GranularMetrics$Builder setMemoryCacheLookupDuration(Long memoryCacheLookupDuration)
  {
    if (memoryCacheLookupDuration == null) {
      this.memoryCacheLookupDuration = 0L;
      this.hasMemoryCacheLookupDuration = false;
    } else {
      this.memoryCacheLookupDuration = memoryCacheLookupDuration.longValue();
      this.hasMemoryCacheLookupDuration = true;
    }
    return this;
  }

  /**
   * The value is stored as given, with no range check, so a negative or out-of-order timestamp is
   * kept and later serialized unchanged.
   */
  public GranularMetrics$Builder setNetworkRequestStartTimestamp(Long networkRequestStartTimestamp)
  {
    if (networkRequestStartTimestamp == null) {
      this.networkRequestStartTimestamp = 0L;
      this.hasNetworkRequestStartTimestamp = false;
    } else {
      this.networkRequestStartTimestamp = networkRequestStartTimestamp.longValue();
      this.hasNetworkRequestStartTimestamp = true;
    }
    return this;
  }

  /**
   * Durations are not checked against their start timestamps; each setter touches only its own
   * value and flag.
   */
  public GranularMetrics$Builder setNetworkRequestDuration(Long networkRequestDuration)
  {
    if (networkRequestDuration == null) {
      this.networkRequestDuration = 0L;
      this.hasNetworkRequestDuration = false;
    } else {
      this.networkRequestDuration = networkRequestDuration.longValue();
      this.hasNetworkRequestDuration = true;
    }
    return this;
  }

  /**
   * Null clears the slot to 0 and lowers hasModelBindingStartTimestamp.
   */
  public GranularMetrics$Builder setModelBindingStartTimestamp(Long modelBindingStartTimestamp)
  {
    if (modelBindingStartTimestamp == null) {
      this.modelBindingStartTimestamp = 0L;
      this.hasModelBindingStartTimestamp = false;
    } else {
      this.modelBindingStartTimestamp = modelBindingStartTimestamp.longValue();
      this.hasModelBindingStartTimestamp = true;
    }
    return this;
  }

  /**
   * setModelBindingDuration(7L) stores 7 with the flag true; a later setModelBindingDuration(null)
   * returns both to their defaults.
   */
  public GranularMetrics$Builder setModelBindingDuration(Long modelBindingDuration)
  {
    if (modelBindingDuration == null) {
      this.modelBindingDuration = 0L;
      this.hasModelBindingDuration = false;
    } else {
      this.modelBindingDuration = modelBindingDuration.longValue();
      this.hasModelBindingDuration = true;
    }
    return this;
  }

  /**
   * Same null-clears contract; this value and its flag are independent of the non-cache model
   * binding pair.
   */
  public GranularMetrics$Builder setCacheModelBindingStartTimestamp(Long cacheModelBindingStartTimestamp)
  {
    if (cacheModelBindingStartTimestamp == null) {
      this.cacheModelBindingStartTimestamp = 0L;
      this.hasCacheModelBindingStartTimestamp = false;
    } else {
      this.cacheModelBindingStartTimestamp = cacheModelBindingStartTimestamp.longValue();
      this.hasCacheModelBindingStartTimestamp = true;
    }
    return this;
  }

  /**
   * Unboxes with longValue() only after the null test, so null never throws here.
   */
  public GranularMetrics$Builder setCacheModelBindingDuration(Long cacheModelBindingDuration)
  {
    if (cacheModelBindingDuration == null) {
      this.cacheModelBindingDuration = 0L;
      this.hasCacheModelBindingDuration = false;
    } else {
      this.cacheModelBindingDuration = cacheModelBindingDuration.longValue();
      this.hasCacheModelBindingDuration = true;
    }
    return this;
  }

  /**
   * Null stores 0 with the flag false; a non-null Long stores its value with the flag true.
   */
  public GranularMetrics$Builder setParseStartTimestamp(Long parseStartTimestamp)
  {
    if (parseStartTimestamp == null) {
      this.parseStartTimestamp = 0L;
      this.hasParseStartTimestamp = false;
    } else {
      this.parseStartTimestamp = parseStartTimestamp.longValue();
      this.hasParseStartTimestamp = true;
    }
    return this;
  }

  /**
   * As with the other durations, no relation to the parse start timestamp is enforced.
   */
  public GranularMetrics$Builder setParseDuration(Long parseDuration)
  {
    if (parseDuration == null) {
      this.parseDuration = 0L;
      this.hasParseDuration = false;
    } else {
      this.parseDuration = parseDuration.longValue();
      this.hasParseDuration = true;
    }
    return this;
  }

  /**
   * Same null-clears contract as the other Long setters.
   */
  public GranularMetrics$Builder setCachedParseStartTimestamp(Long cachedParseStartTimestamp)
  {
    if (cachedParseStartTimestamp == null) {
      this.cachedParseStartTimestamp = 0L;
      this.hasCachedParseStartTimestamp = false;
    } else {
      this.cachedParseStartTimestamp = cachedParseStartTimestamp.longValue();
      this.hasCachedParseStartTimestamp = true;
    }
    return this;
  }

  /**
   * Returns this so calls can be chained: for example,
   * setCachedParseStartTimestamp(a).setCachedParseDuration(b).build().
   */
  public GranularMetrics$Builder setCachedParseDuration(Long cachedParseDuration)
  {
    if (cachedParseDuration == null) {
      this.cachedParseDuration = 0L;
      this.hasCachedParseDuration = false;
    } else {
      this.cachedParseDuration = cachedParseDuration.longValue();
      this.hasCachedParseDuration = true;
    }
    return this;
  }

  /**
   * A null argument leaves serverDuration at 0 with its flag false, and the built instance then
   * omits it from JSON.
   */
  public GranularMetrics$Builder setServerDuration(Long serverDuration)
  {
    if (serverDuration == null) {
      this.serverDuration = 0L;
      this.hasServerDuration = false;
    } else {
      this.serverDuration = serverDuration.longValue();
      this.hasServerDuration = true;
    }
    return this;
  }

  /**
   * Takes an Integer and unboxes it with intValue(). setHttpStatusCode(404) gives 404 with the
   * flag true, while null gives 0 with the flag false, so a code of 0 reaches JSON only when
   * passed explicitly.
   */
  public GranularMetrics$Builder setHttpStatusCode(Integer httpStatusCode)
  {
    if (httpStatusCode == null) {
      this.httpStatusCode = 0;
      this.hasHttpStatusCode = false;
    } else {
      this.httpStatusCode = httpStatusCode.intValue();
      this.hasHttpStatusCode = true;
    }
    return this;
  }

  /**
   * Stored as a long with no bound check; null clears it to 0 and lowers the flag.
   */
  public GranularMetrics$Builder setResponseSize(Long responseSize)
  {
    if (responseSize == null) {
      this.responseSize = 0L;
      this.hasResponseSize = false;
    } else {
      this.responseSize = responseSize.longValue();
      this.hasResponseSize = true;
    }
    return this;
  }

  /**
   * The String reference is kept as given. Any non-null string, even an empty one, counts as
   * present, raises hasRequestUrl, and is written by toJson.
   */
  public GranularMetrics$Builder setRequestUrl(String requestUrl)
  {
    if (requestUrl == null) {
      this.requestUrl = null;
      this.hasRequestUrl = false;
    } else {
      this.requestUrl = requestUrl;
      this.hasRequestUrl = true;
    }
    return this;
  }

  /**
   * Same reference-keeping rule as setRequestUrl; null clears both the slot and hasRequestTreeId.
   */
  public GranularMetrics$Builder setRequestTreeId(String requestTreeId)
  {
    if (requestTreeId == null) {
      this.requestTreeId = null;
      this.hasRequestTreeId = false;
    } else {
      this.requestTreeId = requestTreeId;
      this.hasRequestTreeId = true;
    }
    return this;
  }

  /**
   * Returns a new instance on each call and does not reset the builder. Later setter calls
   * followed by another build() therefore produce a second instance without touching the first,
   * whose final fields already hold their own primitive values and the same String references.
   */
  @NonNull
  public GranularMetrics build()
  {
    // Arguments are matched to constructor parameters by position only: first all values in
    // constructor order, then all flags in the same order. Swapping two long arguments still
    // compiles but silently stores one measurement under another name. A new field must therefore
    // go in at the matching position in both lists.
    return new GranularMetrics(this.diskCacheLookupStartTimestamp, this.diskCacheLookupDuration, this.receivedFirstByteTimestamp, this.isCacheHit, this.memoryCacheLookupStartTimestamp, this.memoryCacheLookupDuration, this.networkRequestStartTimestamp, this.networkRequestDuration, this.modelBindingStartTimestamp, this.modelBindingDuration, this.cacheModelBindingStartTimestamp, this.cacheModelBindingDuration, this.parseStartTimestamp, this.parseDuration, this.cachedParseStartTimestamp, this.cachedParseDuration, this.serverDuration, this.httpStatusCode, this.responseSize, this.requestUrl, this.requestTreeId, this.networkTimeoutCount, this.connectionDropCount, this.dnsLookupStartTimestamp, this.dnsLookupDuration, this.dnsCacheHitRatio, this.imageDecodingStartTimestamp, this.imageDecodingDuration, this.imagePostprocessingStartTimestamp, this.imagePostprocessingDuration, this.totalFreeMemory, this.totalDeviceMemory, this.carrierSignalStrength, this.pointOfPresenceId, this.roamingCarrierName, this.pageLoadStartTimestamp, this.connectionStartTimestamp, this.connectionRefusedDuration, this.connectionTimeoutDuration, this.connectionDropDuration, this.tlsHandshakeStartTimestamp, this.tlsHandshakeDuration, this.isTlsSessionCacheHit, this.isConnectionPoolHit, this.uploadSpeed, this.downloadSpeed, this.locationAreaCode, this.mobileNetworkCode, this.mobileCountryCode, this.cellTowerId, this.hasDiskCacheLookupStartTimestamp, this.hasDiskCacheLookupDuration, this.hasReceivedFirstByteTimestamp, this.hasIsCacheHit, this.hasMemoryCacheLookupStartTimestamp, this.hasMemoryCacheLookupDuration, this.hasNetworkRequestStartTimestamp, this.hasNetworkRequestDuration, this.hasModelBindingStartTimestamp, this.hasModelBindingDuration, this.hasCacheModelBindingStartTimestamp, this.hasCacheModelBindingDuration, this.hasParseStartTimestamp, this.hasParseDuration, this.hasCachedParseStartTimestamp, this.hasCachedParseDuration, this.hasServerDuration, this.hasHttpStatusCode, this.hasResponseSize, this.hasRequestUrl, this.hasRequestTreeId, this.hasNetworkTimeoutCount, this.hasConnectionDropCount, this.hasDnsLookupStartTimestamp, this.hasDnsLookupDuration, this.hasDnsCacheHitRatio, this.hasImageDecodingStartTimestamp, this.hasImageDecodingDuration, this.hasImagePostprocessingStartTimestamp, this.hasImagePostprocessingDuration, this.hasTotalFreeMemory, this.hasTotalDeviceMemory, this.hasCarrierSignalStrength, this.hasPointOfPresenceId, this.hasRoamingCarrierName, this.hasPageLoadStartTimestamp, this.hasConnectionStartTimestamp, this.hasConnectionRefusedDuration, this.hasConnectionTimeoutDuration, this.hasConnectionDropDuration, this.hasTlsHandshakeStartTimestamp, this.hasTlsHandshakeDuration, this.hasIsTlsSessionCacheHit, this.hasIsConnectionPoolHit, this.hasUploadSpeed, this.hasDownloadSpeed, this.hasLocationAreaCode, this.hasMobileNetworkCode, this.hasMobileCountryCode, this.hasCellTowerId);
  }
}

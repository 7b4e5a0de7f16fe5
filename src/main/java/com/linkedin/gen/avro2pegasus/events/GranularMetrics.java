/*
 * Holds one immutable set of timing, network, device and cellular measurements and writes it as a
 * JSON object through a Jackson JsonGenerator. The builder creates instances through the
 * package-private constructor, passing every value and then every presence flag in a fixed order.
 * toJson writes only present fields: primitives are gated by their has flags, while the String and
 * isCacheHit fields are gated by being non-null. equals and hashCode work on the stored values
 * alone. hashCode keeps its first result in a volatile field for reuse.
 */
package com.linkedin.gen.avro2pegasus.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;

import java.io.IOException;

/**
 * Immutable record of timing, network, device and cellular measurements. Every primitive field has
 * a matching has flag, because a primitive cannot be null and an absent value would otherwise look
 * like a real zero. Adding a field means changing the constructor, toJson, equals, hashCode
 * and the builder, and keeping their orders in step.
 */
public class GranularMetrics
  implements Model
{
  /**
   * One parser instance shared by the whole class; being static and final, it is created when
   * GranularMetrics is initialized and is never replaced.
   */
  public static final GranularMetrics$GranularMetricsJsonParser jsonParser = new GranularMetrics$GranularMetricsJsonParser();
  /**
   * The value fields are public and final, so callers read them directly. A 0 here is ambiguous on
   * its own and has to be read together with the matching has flag.
   */
  public final long diskCacheLookupStartTimestamp;
  public final long totalDeviceMemory;
  public final long cacheModelBindingDuration;
  public final long memoryCacheLookupDuration;
  public final long serverDuration;
  public final long pageLoadStartTimestamp;
  public final long dnsLookupDuration;
  public final long diskCacheLookupDuration;
  public final long responseSize;
  /**
   * Double-valued measurements; hashCode folds these through Double.doubleToLongBits, and toJson
   * writes them with the double overload of writeNumber.
   */
  public final double uploadSpeed;
  public final long cachedParseDuration;
  public final long connectionStartTimestamp;
  public final double dnsCacheHitRatio;
  public final long imageDecodingStartTimestamp;
  /**
   * Boolean measurements are gated by their own has flags in toJson, so an unset false is omitted
   * while a false that was set is written.
   */
  public final boolean isConnectionPoolHit;
  public final long parseDuration;
  public final long imagePostprocessingStartTimestamp;
  public final long memoryCacheLookupStartTimestamp;
  public final long tlsHandshakeStartTimestamp;
  public final long cachedParseStartTimestamp;
  public final long cacheModelBindingStartTimestamp;
  public final long imagePostprocessingDuration;
  public final double carrierSignalStrength;
  public final long modelBindingDuration;
  public final long connectionDropDuration;
  public final long networkRequestStartTimestamp;
  public final long parseStartTimestamp;
  public final long connectionTimeoutDuration;
  public final double downloadSpeed;
  public final long dnsLookupStartTimestamp;
  public final long receivedFirstByteTimestamp;
  public final long connectionRefusedDuration;
  public final boolean isTlsSessionCacheHit;
  public final long imageDecodingDuration;
  public final long modelBindingStartTimestamp;
  public final long networkRequestDuration;
  public final long tlsHandshakeDuration;
  /**
   * All of these are assigned once in the constructor and never change, which is what lets
   * hashCode cache its result.
   */
  public final long totalFreeMemory;

  /**
   * Null means absent. Unlike the primitives, toJson tests this reference itself rather than
   * hasIsCacheHit.
   */
  @Nullable
  public final isCacheHit isCacheHit;

  /**
   * Null means absent; toJson writes this field only when the reference is non-null and does not
   * consult hasPointOfPresenceId.
   */
  @Nullable
  public final String pointOfPresenceId;

  /**
   * Same null-gated rule: toJson looks at this reference, not at hasRequestUrl.
   */
  @Nullable
  public final String requestUrl;

  /**
   * Null-gated in toJson in the same way; equals compares it by content with String.equals.
   */
  @Nullable
  public final String requestTreeId;

  /**
   * Null means absent; both toJson and equals treat this field through a null check.
   */
  @Nullable
  public final String roamingCarrierName;
  /**
   * Integer counts and codes; hashCode adds them directly, without the folding used for the long
   * fields.
   */
  public final int networkTimeoutCount;
  public final int connectionDropCount;
  public final int httpStatusCode;
  public final int locationAreaCode;
  public final int mobileNetworkCode;
  public final int mobileCountryCode;
  /**
   * A long, so hashCode folds its upper 32 bits into the lower ones, as it does for the other long
   * fields.
   */
  public final long cellTowerId;
  /**
   * Presence flags. toJson checks them for every primitive field, but equals and hashCode
   * never read them.
   */
  public final boolean hasDiskCacheLookupStartTimestamp;
  /**
   * The remaining presence flags follow the same pairing: each one decides whether toJson writes
   * the value field with the same suffix.
   */
  public final boolean hasDiskCacheLookupDuration;
  public final boolean hasReceivedFirstByteTimestamp;
  public final boolean hasIsCacheHit;
  public final boolean hasMemoryCacheLookupStartTimestamp;
  public final boolean hasMemoryCacheLookupDuration;
  public final boolean hasNetworkRequestStartTimestamp;
  public final boolean hasNetworkRequestDuration;
  public final boolean hasModelBindingStartTimestamp;
  public final boolean hasModelBindingDuration;
  public final boolean hasCacheModelBindingStartTimestamp;
  public final boolean hasCacheModelBindingDuration;
  public final boolean hasParseStartTimestamp;
  public final boolean hasParseDuration;
  public final boolean hasCachedParseStartTimestamp;
  public final boolean hasCachedParseDuration;
  public final boolean hasServerDuration;
  public final boolean hasHttpStatusCode;
  public final boolean hasResponseSize;
  public final boolean hasRequestUrl;
  public final boolean hasRequestTreeId;
  public final boolean hasNetworkTimeoutCount;
  public final boolean hasConnectionDropCount;
  public final boolean hasDnsLookupStartTimestamp;
  public final boolean hasDnsLookupDuration;
  public final boolean hasDnsCacheHitRatio;
  public final boolean hasImageDecodingStartTimestamp;
  public final boolean hasImageDecodingDuration;
  public final boolean hasImagePostprocessingStartTimestamp;
  public final boolean hasImagePostprocessingDuration;
  public final boolean hasTotalFreeMemory;
  public final boolean hasTotalDeviceMemory;
  public final boolean hasCarrierSignalStrength;
  public final boolean hasPointOfPresenceId;
  public final boolean hasRoamingCarrierName;
  public final boolean hasPageLoadStartTimestamp;
  public final boolean hasConnectionStartTimestamp;
  public final boolean hasConnectionRefusedDuration;
  public final boolean hasConnectionTimeoutDuration;
  public final boolean hasConnectionDropDuration;
  public final boolean hasTlsHandshakeStartTimestamp;
  public final boolean hasTlsHandshakeDuration;
  public final boolean hasIsTlsSessionCacheHit;
  public final boolean hasIsConnectionPoolHit;
  public final boolean hasUploadSpeed;
  public final boolean hasDownloadSpeed;
  public final boolean hasLocationAreaCode;
  public final boolean hasMobileNetworkCode;
  public final boolean hasMobileCountryCode;
  public final boolean hasCellTowerId;
  /**
   * Cache for hashCode, where -1 means not yet computed. volatile makes a stored value visible to
   * other threads; two threads may both compute it on first use, but they store the same result
   * because every input is final. The check requires a value greater than 0, so a hash that comes
   * out as 0 or negative is never reused and is recomputed on every call.
   */
  private volatile int cachedHashCode = -1;

  /**
   * Package-private, so code outside this package cannot call it, while the builder in the same
   * package does. No argument is validated or cross-checked: a has flag of true with a zero value,
   * or false with a non-zero value, is stored as given, and toJson trusts the flag.
   */
  GranularMetrics(long diskCacheLookupStartTimestamp, long diskCacheLookupDuration, long receivedFirstByteTimestamp, @Nullable isCacheHit isCacheHit, long memoryCacheLookupStartTimestamp, long memoryCacheLookupDuration, long networkRequestStartTimestamp, long networkRequestDuration, long modelBindingStartTimestamp, long modelBindingDuration, long cacheModelBindingStartTimestamp, long cacheModelBindingDuration, long parseStartTimestamp, long parseDuration, long cachedParseStartTimestamp, long cachedParseDuration, long serverDuration, int httpStatusCode, long responseSize, @Nullable String requestUrl, @Nullable String requestTreeId, int networkTimeoutCount, int connectionDropCount, long dnsLookupStartTimestamp, long dnsLookupDuration, double dnsCacheHitRatio, long imageDecodingStartTimestamp, long imageDecodingDuration, long imagePostprocessingStartTimestamp, long imagePostprocessingDuration, long totalFreeMemory, long totalDeviceMemory, double carrierSignalStrength, @Nullable String pointOfPresenceId, @Nullable String roamingCarrierName, long pageLoadStartTimestamp, long connectionStartTimestamp, long connectionRefusedDuration, long connectionTimeoutDuration, long connectionDropDuration, long tlsHandshakeStartTimestamp, long tlsHandshakeDuration, boolean isTlsSessionCacheHit, boolean isConnectionPoolHit, double uploadSpeed, double downloadSpeed, int locationAreaCode, int mobileNetworkCode, int mobileCountryCode, long cellTowerId, boolean hasDiskCacheLookupStartTimestamp, boolean hasDiskCacheLookupDuration, boolean hasReceivedFirstByteTimestamp, boolean hasIsCacheHit, boolean hasMemoryCacheLookupStartTimestamp, boolean hasMemoryCacheLookupDuration, boolean hasNetworkRequestStartTimestamp, boolean hasNetworkRequestDuration, boolean hasModelBindingStartTimestamp, boolean hasModelBindingDuration, boolean hasCacheModelBindingStartTimestamp, boolean hasCacheModelBindingDuration, boolean hasParseStartTimestamp, boolean hasParseDuration, boolean hasCachedParseStartTimestamp, boolean hasCachedParseDuration, boolean hasServerDuration, boolean hasHttpStatusCode, boolean hasResponseSize, boolean hasRequestUrl, boolean hasRequestTreeId, boolean hasNetworkTimeoutCount, boolean hasConnectionDropCount, boolean hasDnsLookupStartTimestamp, boolean hasDnsLookupDuration, boolean hasDnsCacheHitRatio, boolean hasImageDecodingStartTimestamp, boolean hasImageDecodingDuration, boolean hasImagePostprocessingStartTimestamp, boolean hasImagePostprocessingDuration, boolean hasTotalFreeMemory, boolean hasTotalDeviceMemory, boolean hasCarrierSignalStrength, boolean hasPointOfPresenceId, boolean hasRoamingCarrierName, boolean hasPageLoadStartTimestamp, boolean hasConnectionStartTimestamp, boolean hasConnectionRefusedDuration, boolean hasConnectionTimeoutDuration, boolean hasConnectionDropDuration, boolean hasTlsHandshakeStartTimestamp, boolean hasTlsHandshakeDuration, boolean hasIsTlsSessionCacheHit, boolean hasIsConnectionPoolHit, boolean hasUploadSpeed, boolean hasDownloadSpeed, boolean hasLocationAreaCode, boolean hasMobileNetworkCode, boolean hasMobileCountryCode, boolean hasCellTowerId)
  {
    // Values are assigned first and flags after, following the parameter order. Every field is
    // final, so each must be assigned exactly once in this constructor.
    this.diskCacheLookupStartTimestamp = diskCacheLookupStartTimestamp;
    this.diskCacheLookupDuration = diskCacheLookupDuration;
    this.receivedFirstByteTimestamp = receivedFirstByteTimestamp;
    this.isCacheHit = isCacheHit;
    this.memoryCacheLookupStartTimestamp = memoryCacheLookupStartTimestamp;
    this.memoryCacheLookupDuration = memoryCacheLookupDuration;
    this.networkRequestStartTimestamp = networkRequestStartTimestamp;
    this.networkRequestDuration = networkRequestDuration;
    this.modelBindingStartTimestamp = modelBindingStartTimestamp;
    this.modelBindingDuration = modelBindingDuration;
    this.cacheModelBindingStartTimestamp = cacheModelBindingStartTimestamp;
    this.cacheModelBindingDuration = cacheModelBindingDuration;
    this.parseStartTimestamp = parseStartTimestamp;
    this.parseDuration = parseDuration;
    this.cachedParseStartTimestamp = cachedParseStartTimestamp;
    this.cachedParseDuration = cachedParseDuration;
    this.serverDuration = serverDuration;
    this.httpStatusCode = httpStatusCode;
    this.responseSize = responseSize;
    this.requestUrl = requestUrl;
    this.requestTreeId = requestTreeId;
    this.networkTimeoutCount = networkTimeoutCount;
    this.connectionDropCount = connectionDropCount;
    this.dnsLookupStartTimestamp = dnsLookupStartTimestamp;
    this.dnsLookupDuration = dnsLookupDuration;
    this.dnsCacheHitRatio = dnsCacheHitRatio;
    this.imageDecodingStartTimestamp = imageDecodingStartTimestamp;
    this.imageDecodingDuration = imageDecodingDuration;
    this.imagePostprocessingStartTimestamp = imagePostprocessingStartTimestamp;
    this.imagePostprocessingDuration = imagePostprocessingDuration;
    this.totalFreeMemory = totalFreeMemory;
    this.totalDeviceMemory = totalDeviceMemory;
    this.carrierSignalStrength = carrierSignalStrength;
    this.pointOfPresenceId = pointOfPresenceId;
    this.roamingCarrierName = roamingCarrierName;
    this.pageLoadStartTimestamp = pageLoadStartTimestamp;
    this.connectionStartTimestamp = connectionStartTimestamp;
    this.connectionRefusedDuration = connectionRefusedDuration;
    this.connectionTimeoutDuration = connectionTimeoutDuration;
    this.connectionDropDuration = connectionDropDuration;
    this.tlsHandshakeStartTimestamp = tlsHandshakeStartTimestamp;
    this.tlsHandshakeDuration = tlsHandshakeDuration;
    this.isTlsSessionCacheHit = isTlsSessionCacheHit;
    this.isConnectionPoolHit = isConnectionPoolHit;
    this.uploadSpeed = uploadSpeed;
    this.downloadSpeed = downloadSpeed;
    this.locationAreaCode = locationAreaCode;
    this.mobileNetworkCode = mobileNetworkCode;
    this.mobileCountryCode = mobileCountryCode;
    this.cellTowerId = cellTowerId;
    // Flags are copied exactly as passed; only toJson reads them.
    this.hasDiskCacheLookupStartTimestamp = hasDiskCacheLookupStartTimestamp;
    this.hasDiskCacheLookupDuration = hasDiskCacheLookupDuration;
    this.hasReceivedFirstByteTimestamp = hasReceivedFirstByteTimestamp;
    this.hasIsCacheHit = hasIsCacheHit;
    this.hasMemoryCacheLookupStartTimestamp = hasMemoryCacheLookupStartTimestamp;
    this.hasMemoryCacheLookupDuration = hasMemoryCacheLookupDuration;
    this.hasNetworkRequestStartTimestamp = hasNetworkRequestStartTimestamp;
    this.hasNetworkRequestDuration = hasNetworkRequestDuration;
    this.hasModelBindingStartTimestamp = hasModelBindingStartTimestamp;
    this.hasModelBindingDuration = hasModelBindingDuration;
    this.hasCacheModelBindingStartTimestamp = hasCacheModelBindingStartTimestamp;
    this.hasCacheModelBindingDuration = hasCacheModelBindingDuration;
    this.hasParseStartTimestamp = hasParseStartTimestamp;
    this.hasParseDuration = hasParseDuration;
    this.hasCachedParseStartTimestamp = hasCachedParseStartTimestamp;
    this.hasCachedParseDuration = hasCachedParseDuration;
    this.hasServerDuration = hasServerDuration;
    this.hasHttpStatusCode = hasHttpStatusCode;
    this.hasResponseSize = hasResponseSize;
    this.hasRequestUrl = hasRequestUrl;
    this.hasRequestTreeId = hasRequestTreeId;
    this.hasNetworkTimeoutCount = hasNetworkTimeoutCount;
    this.hasConnectionDropCount = hasConnectionDropCount;
    this.hasDnsLookupStartTimestamp = hasDnsLookupStartTimestamp;
    this.hasDnsLookupDuration = hasDnsLookupDuration;
    this.hasDnsCacheHitRatio = hasDnsCacheHitRatio;
    this.hasImageDecodingStartTimestamp = hasImageDecodingStartTimestamp;
    this.hasImageDecodingDuration = hasImageDecodingDuration;
    this.hasImagePostprocessingStartTimestamp = hasImagePostprocessingStartTimestamp;
    this.hasImagePostprocessingDuration = hasImagePostprocessingDuration;
    this.hasTotalFreeMemory = hasTotalFreeMemory;
    this.hasTotalDeviceMemory = hasTotalDeviceMemory;
    this.hasCarrierSignalStrength = hasCarrierSignalStrength;
    this.hasPointOfPresenceId = hasPointOfPresenceId;
    this.hasRoamingCarrierName = hasRoamingCarrierName;
    this.hasPageLoadStartTimestamp = hasPageLoadStartTimestamp;
    this.hasConnectionStartTimestamp = hasConnectionStartTimestamp;
    this.hasConnectionRefusedDuration = hasConnectionRefusedDuration;
    this.hasConnectionTimeoutDuration = hasConnectionTimeoutDuration;
    this.hasConnectionDropDuration = hasConnectionDropDuration;
    this.hasTlsHandshakeStartTimestamp = hasTlsHandshakeStartTimestamp;
    this.hasTlsHandshakeDuration = hasTlsHandshakeDuration;
    this.hasIsTlsSessionCacheHit = hasIsTlsSessionCacheHit;
    this.hasIsConnectionPoolHit = hasIsConnectionPoolHit;
    this.hasUploadSpeed = hasUploadSpeed;
    this.hasDownloadSpeed = hasDownloadSpeed;
    this.hasLocationAreaCode = hasLocationAreaCode;
    this.hasMobileNetworkCode = hasMobileNetworkCode;
    this.hasMobileCountryCode = hasMobileCountryCode;
    this.hasCellTowerId = hasCellTowerId;
  }

  /**
   * Emits one JSON object whose keys follow this method's fixed order, not the field declaration
   * order. An instance built with only setHttpStatusCode(200) and setRequestUrl("/feed") produces
   * {"httpStatusCode":200,"requestUrl":"/feed"}. Any IOException from the generator propagates; if
   * it occurs midway, the object is left open in the output.
   */
  @Override
  public void toJson(@NonNull JsonGenerator jsonGenerator)
    throws IOException
  {
    // Balanced by writeEndObject at the end of the method; an early return added in between would
    // leave the generator inside an unclosed object.
    jsonGenerator.writeStartObject();

    // Flag-gated: an unset field is left out entirely rather than written as 0.
    if (this.hasDiskCacheLookupStartTimestamp) {
      jsonGenerator.writeFieldName("diskCacheLookupStartTimestamp");
      jsonGenerator.writeNumber(this.diskCacheLookupStartTimestamp);
    }

    if (this.hasDiskCacheLookupDuration) {
      jsonGenerator.writeFieldName("diskCacheLookupDuration");
      jsonGenerator.writeNumber(this.diskCacheLookupDuration);
    }

    if (this.hasReceivedFirstByteTimestamp) {
      jsonGenerator.writeFieldName("receivedFirstByteTimestamp");
      jsonGenerator.writeNumber(this.receivedFirstByteTimestamp);
    }

    // Gated by null rather than by hasIsCacheHit, and written as a JSON string taken from name()
    // instead of as a number.
    if (this.isCacheHit != null) {
      jsonGenerator.writeFieldName("isCacheHit");
      jsonGenerator.writeString(this.isCacheHit.name());
    }

    if (this.hasMemoryCacheLookupStartTimestamp) {
      jsonGenerator.writeFieldName("memoryCacheLookupStartTimestamp");
      jsonGenerator.writeNumber(this.memoryCacheLookupStartTimestamp);
    }

    if (this.hasMemoryCacheLookupDuration) {
      jsonGenerator.writeFieldName("memoryCacheLookupDuration");
      jsonGenerator.writeNumber(this.memoryCacheLookupDuration);
    }

    if (this.hasNetworkRequestStartTimestamp) {
      jsonGenerator.writeFieldName("networkRequestStartTimestamp");
      jsonGenerator.writeNumber(this.networkRequestStartTimestamp);
    }

    if (this.hasNetworkRequestDuration) {
      jsonGenerator.writeFieldName("networkRequestDuration");
      jsonGenerator.writeNumber(this.networkRequestDuration);
    }

    if (this.hasModelBindingStartTimestamp) {
      jsonGenerator.writeFieldName("modelBindingStartTimestamp");
      jsonGenerator.writeNumber(this.modelBindingStartTimestamp);
    }

    if (this.hasModelBindingDuration) {
      jsonGenerator.writeFieldName("modelBindingDuration");
      jsonGenerator.writeNumber(this.modelBindingDuration);
    }

    if (this.hasCacheModelBindingStartTimestamp) {
      jsonGenerator.writeFieldName("cacheModelBindingStartTimestamp");
      jsonGenerator.writeNumber(this.cacheModelBindingStartTimestamp);
    }

    if (this.hasCacheModelBindingDuration) {
      jsonGenerator.writeFieldName("cacheModelBindingDuration");
      jsonGenerator.writeNumber(this.cacheModelBindingDuration);
    }

    if (this.hasParseStartTimestamp) {
      jsonGenerator.writeFieldName("parseStartTimestamp");
      jsonGenerator.writeNumber(this.parseStartTimestamp);
    }

    if (this.hasParseDuration) {
      jsonGenerator.writeFieldName("parseDuration");
      jsonGenerator.writeNumber(this.parseDuration);
    }

    if (this.hasCachedParseStartTimestamp) {
      jsonGenerator.writeFieldName("cachedParseStartTimestamp");
      jsonGenerator.writeNumber(this.cachedParseStartTimestamp);
    }

    if (this.hasCachedParseDuration) {
      jsonGenerator.writeFieldName("cachedParseDuration");
      jsonGenerator.writeNumber(this.cachedParseDuration);
    }

    if (this.hasServerDuration) {
      jsonGenerator.writeFieldName("serverDuration");
      jsonGenerator.writeNumber(this.serverDuration);
    }

    // The int overload of writeNumber; a status code of 0 is still written when its flag is set.
    if (this.hasHttpStatusCode) {
      jsonGenerator.writeFieldName("httpStatusCode");
      jsonGenerator.writeNumber(this.httpStatusCode);
    }

    if (this.hasResponseSize) {
      jsonGenerator.writeFieldName("responseSize");
      jsonGenerator.writeNumber(this.responseSize);
    }

    // String fields are gated by a null check, so hasRequestUrl plays no part in whether the URL
    // is written.
    if (this.requestUrl != null) {
      jsonGenerator.writeFieldName("requestUrl");
      jsonGenerator.writeString(this.requestUrl);
    }

    if (this.requestTreeId != null) {
      jsonGenerator.writeFieldName("requestTreeId");
      jsonGenerator.writeString(this.requestTreeId);
    }

    // Counts follow the flag rule: a count that was set to 0 is written, while an unset count is
    // omitted.
    if (this.hasNetworkTimeoutCount) {
      jsonGenerator.writeFieldName("networkTimeoutCount");
      jsonGenerator.writeNumber(this.networkTimeoutCount);
    }

    if (this.hasConnectionDropCount) {
      jsonGenerator.writeFieldName("connectionDropCount");
      jsonGenerator.writeNumber(this.connectionDropCount);
    }

    if (this.hasDnsLookupStartTimestamp) {
      jsonGenerator.writeFieldName("dnsLookupStartTimestamp");
      jsonGenerator.writeNumber(this.dnsLookupStartTimestamp);
    }

    if (this.hasDnsLookupDuration) {
      jsonGenerator.writeFieldName("dnsLookupDuration");
      jsonGenerator.writeNumber(this.dnsLookupDuration);
    }

    // Written with writeNumber(double); a ratio set to 0.0 is written as 0.0 because only
    // hasDnsCacheHitRatio decides.
    if (this.hasDnsCacheHitRatio) {
      jsonGenerator.writeFieldName("dnsCacheHitRatio");
      jsonGenerator.writeNumber(this.dnsCacheHitRatio);
    }

    if (this.hasImageDecodingStartTimestamp) {
      jsonGenerator.writeFieldName("imageDecodingStartTimestamp");
      jsonGenerator.writeNumber(this.imageDecodingStartTimestamp);
    }

    if (this.hasImageDecodingDuration) {
      jsonGenerator.writeFieldName("imageDecodingDuration");
      jsonGenerator.writeNumber(this.imageDecodingDuration);
    }

    if (this.hasImagePostprocessingStartTimestamp) {
      jsonGenerator.writeFieldName("imagePostprocessingStartTimestamp");
      jsonGenerator.writeNumber(this.imagePostprocessingStartTimestamp);
    }

    if (this.hasImagePostprocessingDuration) {
      jsonGenerator.writeFieldName("imagePostprocessingDuration");
      jsonGenerator.writeNumber(this.imagePostprocessingDuration);
    }

    // Memory figures are written as longs exactly as stored, with no unit conversion.
    if (this.hasTotalFreeMemory) {
      jsonGenerator.writeFieldName("totalFreeMemory");
      jsonGenerator.writeNumber(this.totalFreeMemory);
    }

    if (this.hasTotalDeviceMemory) {
      jsonGenerator.writeFieldName("totalDeviceMemory");
      jsonGenerator.writeNumber(this.totalDeviceMemory);
    }

    if (this.hasCarrierSignalStrength) {
      jsonGenerator.writeFieldName("carrierSignalStrength");
      jsonGenerator.writeNumber(this.carrierSignalStrength);
    }

    // Null-gated like the other String fields; an empty string is non-null and is written.
    if (this.pointOfPresenceId != null) {
      jsonGenerator.writeFieldName("pointOfPresenceId");
      jsonGenerator.writeString(this.pointOfPresenceId);
    }

    if (this.roamingCarrierName != null) {
      jsonGenerator.writeFieldName("roamingCarrierName");
      jsonGenerator.writeString(this.roamingCarrierName);
    }

    // Each remaining primitive field follows the same flag-then-write pattern, one key per field.
    if (this.hasPageLoadStartTimestamp) {
      jsonGenerator.writeFieldName("pageLoadStartTimestamp");
      jsonGenerator.writeNumber(this.pageLoadStartTimestamp);
    }

    if (this.hasConnectionStartTimestamp) {
      jsonGenerator.writeFieldName("connectionStartTimestamp");
      jsonGenerator.writeNumber(this.connectionStartTimestamp);
    }

    if (this.hasConnectionRefusedDuration) {
      jsonGenerator.writeFieldName("connectionRefusedDuration");
      jsonGenerator.writeNumber(this.connectionRefusedDuration);
    }

    if (this.hasConnectionTimeoutDuration) {
      jsonGenerator.writeFieldName("connectionTimeoutDuration");
      jsonGenerator.writeNumber(this.connectionTimeoutDuration);
    }

    if (this.hasConnectionDropDuration) {
      jsonGenerator.writeFieldName("connectionDropDuration");
      jsonGenerator.writeNumber(this.connectionDropDuration);
    }

    if (this.hasTlsHandshakeStartTimestamp) {
      jsonGenerator.writeFieldName("tlsHandshakeStartTimestamp");
      jsonGenerator.writeNumber(this.tlsHandshakeStartTimestamp);
    }

    if (this.hasTlsHandshakeDuration) {
      jsonGenerator.writeFieldName("tlsHandshakeDuration");
      jsonGenerator.writeNumber(this.tlsHandshakeDuration);
    }

    // Booleans use writeBoolean and, like numbers, require their has flag; otherwise an unset
    // false and a false that was set would look the same in the JSON.
    if (this.hasIsTlsSessionCacheHit) {
      jsonGenerator.writeFieldName("isTlsSessionCacheHit");
      jsonGenerator.writeBoolean(this.isTlsSessionCacheHit);
    }

    if (this.hasIsConnectionPoolHit) {
      jsonGenerator.writeFieldName("isConnectionPoolHit");
      jsonGenerator.writeBoolean(this.isConnectionPoolHit);
    }

    // Speeds are doubles, written with the double overload of writeNumber.
    if (this.hasUploadSpeed) {
      jsonGenerator.writeFieldName("uploadSpeed");
      jsonGenerator.writeNumber(this.uploadSpeed);
    }

    if (this.hasDownloadSpeed) {
      jsonGenerator.writeFieldName("downloadSpeed");
      jsonGenerator.writeNumber(this.downloadSpeed);
    }

    // The int cellular codes use the int overload of writeNumber, the same as httpStatusCode.
    if (this.hasLocationAreaCode) {
      jsonGenerator.writeFieldName("locationAreaCode");
      jsonGenerator.writeNumber(this.locationAreaCode);
    }

    if (this.hasMobileNetworkCode) {
      jsonGenerator.writeFieldName("mobileNetworkCode");
      jsonGenerator.writeNumber(this.mobileNetworkCode);
    }

    if (this.hasMobileCountryCode) {
      jsonGenerator.writeFieldName("mobileCountryCode");
      jsonGenerator.writeNumber(this.mobileCountryCode);
    }

    // cellTowerId is the last key written before the object is closed.
    if (this.hasCellTowerId) {
      jsonGenerator.writeFieldName("cellTowerId");
      jsonGenerator.writeNumber(this.cellTowerId);
    }

    // Closes the object opened at the top; nothing writes to the generator after this point.
    jsonGenerator.writeEndObject();
  }

  /**
   * Value equality over every field, in the same order hashCode uses. The has flags are not
   * compared, so a field left unset (0) and a field set to 0 compare equal, even though
   * toJson emits different output for them.
   */
  @Override
  public boolean equals(Object other)
  {
    // Identity shortcut that skips the field-by-field comparison when the same instance is passed.
    if (other == this) {
      return true;
    }
    // Requires an exact class match rather than instanceof. GranularMetrics is not final, so a
    // subclass instance with identical fields compares unequal. The null test also keeps the cast
    // below from being reached with null.
    if ((other == null) || (!other.getClass().equals(getClass()))) {
      return false;
    }
    // The cast cannot fail here, because the class check above has already passed.
    GranularMetrics otherInstance = (GranularMetrics)other;
    // Primitive fields are compared with !=, and the first difference returns false at once, so
    // the order of the checks affects only speed, not the result.
    if (otherInstance.diskCacheLookupStartTimestamp != this.diskCacheLookupStartTimestamp) {
      return false;
    }
    if (otherInstance.diskCacheLookupDuration != this.diskCacheLookupDuration) {
      return false;
    }
    if (otherInstance.receivedFirstByteTimestamp != this.receivedFirstByteTimestamp) {
      return false;
    }
    // Null-aware comparison: two nulls match, null against non-null fails, and otherwise the
    // stored object's equals decides.
    if (this.isCacheHit == null ? otherInstance.isCacheHit != null : !this.isCacheHit.equals(otherInstance.isCacheHit)) {
      return false;
    }
    if (otherInstance.memoryCacheLookupStartTimestamp != this.memoryCacheLookupStartTimestamp) {
      return false;
    }
    if (otherInstance.memoryCacheLookupDuration != this.memoryCacheLookupDuration) {
      return false;
    }
    if (otherInstance.networkRequestStartTimestamp != this.networkRequestStartTimestamp) {
      return false;
    }
    if (otherInstance.networkRequestDuration != this.networkRequestDuration) {
      return false;
    }
    if (otherInstance.modelBindingStartTimestamp != this.modelBindingStartTimestamp) {
      return false;
    }
    if (otherInstance.modelBindingDuration != this.modelBindingDuration) {
      return false;
    }
    if (otherInstance.cacheModelBindingStartTimestamp != this.cacheModelBindingStartTimestamp) {
      return false;
    }
    if (otherInstance.cacheModelBindingDuration != this.cacheModelBindingDuration) {
      return false;
    }
    if (otherInstance.parseStartTimestamp != this.parseStartTimestamp) {
      return false;
    }
    if (otherInstance.parseDuration != this.parseDuration) {
      return false;
    }
    if (otherInstance.cachedParseStartTimestamp != this.cachedParseStartTimestamp) {
      return false;
    }
    if (otherInstance.cachedParseDuration != this.cachedParseDuration) {
      return false;
    }
    if (otherInstance.serverDuration != this.serverDuration) {
      return false;
    }
    // Integers compare directly; for example, 200 against 404 returns false here before any later
    // field is examined.
    if (otherInstance.httpStatusCode != this.httpStatusCode) {
      return false;
    }
    if (otherInstance.responseSize != this.responseSize) {
      return false;
    }
    // Compares by content through String.equals, so two separately built instances holding equal
    // URLs still match.
    if (this.requestUrl == null ? otherInstance.requestUrl != null : !this.requestUrl.equals(otherInstance.requestUrl)) {
      return false;
    }
    if (this.requestTreeId == null ? otherInstance.requestTreeId != null : !this.requestTreeId.equals(otherInstance.requestTreeId)) {
      return false;
    }
    if (otherInstance.networkTimeoutCount != this.networkTimeoutCount) {
      return false;
    }
    if (otherInstance.connectionDropCount != this.connectionDropCount) {
      return false;
    }
    if (otherInstance.dnsLookupStartTimestamp != this.dnsLookupStartTimestamp) {
      return false;
    }
    if (otherInstance.dnsLookupDuration != this.dnsLookupDuration) {
      return false;
    }
    // Doubles are compared with the primitive != operator on their numeric values.
    if (otherInstance.dnsCacheHitRatio != this.dnsCacheHitRatio) {
      return false;
    }
    if (otherInstance.imageDecodingStartTimestamp != this.imageDecodingStartTimestamp) {
      return false;
    }
    if (otherInstance.imageDecodingDuration != this.imageDecodingDuration) {
      return false;
    }
    if (otherInstance.imagePostprocessingStartTimestamp != this.imagePostprocessingStartTimestamp) {
      return false;
    }
    if (otherInstance.imagePostprocessingDuration != this.imagePostprocessingDuration) {
      return false;
    }
    if (otherInstance.totalFreeMemory != this.totalFreeMemory) {
      return false;
    }
    if (otherInstance.totalDeviceMemory != this.totalDeviceMemory) {
      return false;
    }
    if (otherInstance.carrierSignalStrength != this.carrierSignalStrength) {
      return false;
    }
    if (this.pointOfPresenceId == null ? otherInstance.pointOfPresenceId != null : !this.pointOfPresenceId.equals(otherInstance.pointOfPresenceId)) {
      return false;
    }
    if (this.roamingCarrierName == null ? otherInstance.roamingCarrierName != null : !this.roamingCarrierName.equals(otherInstance.roamingCarrierName)) {
      return false;
    }
    if (otherInstance.pageLoadStartTimestamp != this.pageLoadStartTimestamp) {
      return false;
    }
    if (otherInstance.connectionStartTimestamp != this.connectionStartTimestamp) {
      return false;
    }
    if (otherInstance.connectionRefusedDuration != this.connectionRefusedDuration) {
      return false;
    }
    if (otherInstance.connectionTimeoutDuration != this.connectionTimeoutDuration) {
      return false;
    }
    if (otherInstance.connectionDropDuration != this.connectionDropDuration) {
      return false;
    }
    if (otherInstance.tlsHandshakeStartTimestamp != this.tlsHandshakeStartTimestamp) {
      return false;
    }
    if (otherInstance.tlsHandshakeDuration != this.tlsHandshakeDuration) {
      return false;
    }
    // Booleans are compared directly; the paired has flags are not involved.
    if (otherInstance.isTlsSessionCacheHit != this.isTlsSessionCacheHit) {
      return false;
    }
    if (otherInstance.isConnectionPoolHit != this.isConnectionPoolHit) {
      return false;
    }
    if (otherInstance.uploadSpeed != this.uploadSpeed) {
      return false;
    }
    if (otherInstance.downloadSpeed != this.downloadSpeed) {
      return false;
    }
    if (otherInstance.locationAreaCode != this.locationAreaCode) {
      return false;
    }
    if (otherInstance.mobileNetworkCode != this.mobileNetworkCode) {
      return false;
    }
    if (otherInstance.mobileCountryCode != this.mobileCountryCode) {
      return false;
    }
    if (otherInstance.cellTowerId != this.cellTowerId) {
      return false;
    }
    // Reached only when every compared field has matched.
    return true;
  }

  @Override
  public int hashCode()
  {
    // Returns the stored value when a positive one exists, skipping the recomputation over all
    // fields.
    if (this.cachedHashCode > 0) {
      return this.cachedHashCode;
    }
    // Starts from 17, then for each field multiplies by 31 and adds that field's hash; int
    // overflow wraps silently and is part of the scheme. With two leading zero fields, 17 becomes
    // 17*31+0 = 527 and then 527*31+0 = 16337.
    int hashCode = 17;
    // Folds a long into an int by XORing its high and low halves; >>> binds tighter than ^, so
    // this computes v ^ (v >>> 32). For v = 0x1_0000_0002, v >>> 32 is 1, the XOR gives
    // 0x1_0000_0003, and the cast keeps the low 32 bits, which is 3.
    hashCode = 31 * hashCode + (int)(this.diskCacheLookupStartTimestamp ^ this.diskCacheLookupStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.diskCacheLookupDuration ^ this.diskCacheLookupDuration >>> 32);
    hashCode = 31 * hashCode + (int)(this.receivedFirstByteTimestamp ^ this.receivedFirstByteTimestamp >>> 32);
    // A null reference contributes 0, matching the null case that equals accepts.
    hashCode = 31 * hashCode + (this.isCacheHit == null ? 0 : this.isCacheHit.hashCode());
    hashCode = 31 * hashCode + (int)(this.memoryCacheLookupStartTimestamp ^ this.memoryCacheLookupStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.memoryCacheLookupDuration ^ this.memoryCacheLookupDuration >>> 32);
    hashCode = 31 * hashCode + (int)(this.networkRequestStartTimestamp ^ this.networkRequestStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.networkRequestDuration ^ this.networkRequestDuration >>> 32);
    hashCode = 31 * hashCode + (int)(this.modelBindingStartTimestamp ^ this.modelBindingStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.modelBindingDuration ^ this.modelBindingDuration >>> 32);
    hashCode = 31 * hashCode + (int)(this.cacheModelBindingStartTimestamp ^ this.cacheModelBindingStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.cacheModelBindingDuration ^ this.cacheModelBindingDuration >>> 32);
    hashCode = 31 * hashCode + (int)(this.parseStartTimestamp ^ this.parseStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.parseDuration ^ this.parseDuration >>> 32);
    hashCode = 31 * hashCode + (int)(this.cachedParseStartTimestamp ^ this.cachedParseStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.cachedParseDuration ^ this.cachedParseDuration >>> 32);
    hashCode = 31 * hashCode + (int)(this.serverDuration ^ this.serverDuration >>> 32);
    // Int fields are added as they are, with no folding needed.
    hashCode = 31 * hashCode + this.httpStatusCode;
    hashCode = 31 * hashCode + (int)(this.responseSize ^ this.responseSize >>> 32);
    // String hashes come from String.hashCode, which depends only on content, keeping this
    // consistent with the String.equals check.
    hashCode = 31 * hashCode + (this.requestUrl == null ? 0 : this.requestUrl.hashCode());
    hashCode = 31 * hashCode + (this.requestTreeId == null ? 0 : this.requestTreeId.hashCode());
    hashCode = 31 * hashCode + this.networkTimeoutCount;
    hashCode = 31 * hashCode + this.connectionDropCount;
    hashCode = 31 * hashCode + (int)(this.dnsLookupStartTimestamp ^ this.dnsLookupStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.dnsLookupDuration ^ this.dnsLookupDuration >>> 32);
    // A double is turned into its IEEE 754 bit pattern with doubleToLongBits and then folded like
    // a long.
    hashCode = 31 * hashCode + (int)(Double.doubleToLongBits(this.dnsCacheHitRatio) ^ Double.doubleToLongBits(this.dnsCacheHitRatio) >>> 32);
    hashCode = 31 * hashCode + (int)(this.imageDecodingStartTimestamp ^ this.imageDecodingStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.imageDecodingDuration ^ this.imageDecodingDuration >>> 32);
    hashCode = 31 * hashCode + (int)(this.imagePostprocessingStartTimestamp ^ this.imagePostprocessingStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.imagePostprocessingDuration ^ this.imagePostprocessingDuration >>> 32);
    hashCode = 31 * hashCode + (int)(this.totalFreeMemory ^ this.totalFreeMemory >>> 32);
    hashCode = 31 * hashCode + (int)(this.totalDeviceMemory ^ this.totalDeviceMemory >>> 32);
    hashCode = 31 * hashCode + (int)(Double.doubleToLongBits(this.carrierSignalStrength) ^ Double.doubleToLongBits(this.carrierSignalStrength) >>> 32);
    hashCode = 31 * hashCode + (this.pointOfPresenceId == null ? 0 : this.pointOfPresenceId.hashCode());
    hashCode = 31 * hashCode + (this.roamingCarrierName == null ? 0 : this.roamingCarrierName.hashCode());
    hashCode = 31 * hashCode + (int)(this.pageLoadStartTimestamp ^ this.pageLoadStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.connectionStartTimestamp ^ this.connectionStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.connectionRefusedDuration ^ this.connectionRefusedDuration >>> 32);
    hashCode = 31 * hashCode + (int)(this.connectionTimeoutDuration ^ this.connectionTimeoutDuration >>> 32);
    hashCode = 31 * hashCode + (int)(this.connectionDropDuration ^ this.connectionDropDuration >>> 32);
    hashCode = 31 * hashCode + (int)(this.tlsHandshakeStartTimestamp ^ this.tlsHandshakeStartTimestamp >>> 32);
    hashCode = 31 * hashCode + (int)(this.tlsHandshakeDuration ^ this.tlsHandshakeDuration >>> 32);
    // Booleans contribute 1 for true and 0 for false.
    hashCode = 31 * hashCode + (this.isTlsSessionCacheHit ? 1 : 0);
    hashCode = 31 * hashCode + (this.isConnectionPoolHit ? 1 : 0);
    hashCode = 31 * hashCode + (int)(Double.doubleToLongBits(this.uploadSpeed) ^ Double.doubleToLongBits(this.uploadSpeed) >>> 32);
    hashCode = 31 * hashCode + (int)(Double.doubleToLongBits(this.downloadSpeed) ^ Double.doubleToLongBits(this.downloadSpeed) >>> 32);
    hashCode = 31 * hashCode + this.locationAreaCode;
    hashCode = 31 * hashCode + this.mobileNetworkCode;
    hashCode = 31 * hashCode + this.mobileCountryCode;
    hashCode = 31 * hashCode + (int)(this.cellTowerId ^ this.cellTowerId >>> 32);

    // Kept for later calls; since all inputs are final, the stored value cannot become stale.
    this.cachedHashCode = hashCode;
    return hashCode;
  }
}

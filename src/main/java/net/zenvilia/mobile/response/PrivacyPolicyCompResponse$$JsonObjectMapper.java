/*
 * Maps a PrivacyPolicyCompResponse to and from JSON. It reads a boolean "status" and a nested
 * "consent_data" object, and it passes the nested object to the PrivacyPolicyResponse mapper.
 * parse loops over the object's keys and sends each one to parseField. serialize writes
 * consent_data only when it is present but always writes status.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PrivacyPolicyCompResponse$$JsonObjectMapper extends JsonMapper<PrivacyPolicyCompResponse> {
  /**
   * Fetched once and shared, so that the nested object is read and written by the same mapper.
   */
  private static final JsonMapper<PrivacyPolicyResponse> NET_SLIDESHARE_MOBILE_RESPONSE_PRIVACYPOLICYRESPONSE__JSONOBJECTMAPPER = LoganSquare.mapperFor(PrivacyPolicyResponse.class);

  @Override
  public PrivacyPolicyCompResponse parse(JsonParser jsonParser) throws IOException {
    PrivacyPolicyCompResponse instance = new PrivacyPolicyCompResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A null or non-object top-level value gives null instead of an instance.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PrivacyPolicyCompResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("consent_data".equals(fieldName)) {
      // The nested mapper reads the whole object, so the skipChildren that follows in parse finds
      // nothing left to skip. A JSON null here gives a null consentData.
      instance.consentData = NET_SLIDESHARE_MOBILE_RESPONSE_PRIVACYPOLICYRESPONSE__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("status".equals(fieldName)) {
      // getValueAsBoolean falls back to false for JSON null or values it cannot convert. Numbers
      // convert by being non-zero, and the text "true" becomes true.
      instance.status = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(PrivacyPolicyCompResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Writes the key and then the full nested object, including its own braces.
    if (object.consentData != null) {
      jsonGenerator.writeFieldName("consent_data");
      NET_SLIDESHARE_MOBILE_RESPONSE_PRIVACYPOLICYRESPONSE__JSONOBJECTMAPPER.serialize(object.consentData, jsonGenerator, true);
    }

    // Always written, so a response that was never filled is output as "status": false.
    jsonGenerator.writeBooleanField("status", object.status);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

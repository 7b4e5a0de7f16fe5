/*
 * Reads and writes PrivacyPolicyRequest as a JSON object with country_code and region_code keys.
 * parse walks the object and passes each key to parseField. serialize skips null fields, so a
 * request with no region writes only country_code.
 */
package net.zenvilia.mobile.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PrivacyPolicyRequest$$JsonObjectMapper extends JsonMapper<PrivacyPolicyRequest> {
  @Override
  public PrivacyPolicyRequest parse(final JsonParser jsonParser) throws IOException {
    // The new instance already carries the default locale's country, and that value stays if the
    // input has no country_code key.
    PrivacyPolicyRequest instance = new PrivacyPolicyRequest();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array under an unknown key, so the loop's next token is the
      // following key or END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PrivacyPolicyRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("country_code".equals(fieldName)) {
      // getValueAsString(null) gives null for JSON null and for objects or arrays, and gives text
      // for other scalars, so 12 becomes "12".
      instance.countryCode = jsonParser.getValueAsString(null);
    }
    else if ("region_code".equals(fieldName)) {
      instance.regionCode = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(PrivacyPolicyRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.countryCode != null) {
      jsonGenerator.writeStringField("country_code", object.countryCode);
    }
    if (object.regionCode != null) {
      jsonGenerator.writeStringField("region_code", object.regionCode);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

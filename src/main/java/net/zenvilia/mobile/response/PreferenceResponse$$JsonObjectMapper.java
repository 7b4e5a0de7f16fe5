/*
 * Reads and writes a PreferenceResponse as a JSON object holding one boolean, "success", through
 * Jackson's streaming parser and generator. parse walks the object's fields and hands each one to
 * parseField, which ignores every other name.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PreferenceResponse$$JsonObjectMapper extends JsonMapper<PreferenceResponse> {
  @Override
  public PreferenceResponse parse(JsonParser jsonParser) throws IOException {
    PreferenceResponse instance = new PreferenceResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as an array, a scalar or null, gives null. skipChildren
    // moves past an array's contents.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested objects or arrays under ignored names, so the next nextToken lands on a field
      // name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PreferenceResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("success".equals(fieldName)) {
      instance.success = jsonParser.getValueAsBoolean();
    }
  }

  @Override
  public void serialize(PreferenceResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeBooleanField("success", object.success);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

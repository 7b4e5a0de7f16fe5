/*
 * Converts PrivacyPolicyAcceptanceRequest to and from JSON as a LoganSquare JsonMapper built on
 * Jackson streaming calls. parse walks one JSON object and hands each key to parseField, which
 * fills source, timestamp and user_id and ignores any other key. serialize writes the same three
 * keys back and leaves out any that are null.
 */
package net.zenvilia.mobile.request;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PrivacyPolicyAcceptanceRequest$$JsonObjectMapper extends JsonMapper<PrivacyPolicyAcceptanceRequest> {
  @Override
  public PrivacyPolicyAcceptanceRequest parse(final JsonParser jsonParser) throws IOException {
    // The instance is built before the token checks, so keys missing from the input keep the class
    // defaults for source and timestamp; on non-object input it is discarded and null is returned.
    PrivacyPolicyAcceptanceRequest instance = new PrivacyPolicyAcceptanceRequest();
    // A fresh parser has no current token, so it is advanced once; a parser already placed on a
    // value by an enclosing mapper is left where it is.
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
      // After parseField the parser sits on the value; skipChildren jumps past any nested object
      // or array left unread, such as one under an unknown key, so the next nextToken lands on the
      // following key or END_OBJECT.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PrivacyPolicyAcceptanceRequest instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("source".equals(fieldName)) {
      instance.source = jsonParser.getValueAsString(null);
    }
    else if ("timestamp".equals(fieldName)) {
      // JSON null becomes a null Long rather than 0; other values go through getValueAsLong, so
      // "12" as text yields 12 and a non-numeric value yields 0.
      instance.timestamp = jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Long.valueOf(jsonParser.getValueAsLong()) : null;
    }
    else if ("user_id".equals(fieldName)) {
      instance.userId = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(PrivacyPolicyAcceptanceRequest object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.source != null) {
      jsonGenerator.writeStringField("source", object.source);
    }
    if (object.timestamp != null) {
      jsonGenerator.writeNumberField("timestamp", object.timestamp);
    }
    if (object.userId != null) {
      jsonGenerator.writeStringField("user_id", object.userId);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Maps a SunsetMessage to and from JSON across five keys: three strings, a boolean flag and a long
 * number. parse visits each key of the object and passes it to parseField. parseField stores
 * "cta_text" and "message" through setters and the other three keys straight into the fields.
 * serialize leaves out null strings but always writes "enabled" and "message_date".
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class SunsetMessage$$JsonObjectMapper extends JsonMapper<SunsetMessage> {
  @Override
  public SunsetMessage parse(JsonParser jsonParser) throws IOException {
    SunsetMessage instance = new SunsetMessage();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A JSON null or any non-object value gives null instead of an empty message.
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
  public void parseField(SunsetMessage instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("cta_text".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null. Numbers and booleans arrive as their
      // text, for example 42 becomes "42".
      instance.setCtaText(jsonParser.getValueAsString(null));
    } else if ("info_url_path".equals(fieldName)) {
      instance.infoUrlPath = jsonParser.getValueAsString(null);
    } else if ("enabled".equals(fieldName)) {
      // Falls back to false for JSON null or values it cannot convert.
      instance.enabled = jsonParser.getValueAsBoolean();
    } else if ("message".equals(fieldName)) {
      instance.setMessage(jsonParser.getValueAsString(null));
    } else if ("message_date".equals(fieldName)) {
      // Falls back to 0 for JSON null or values it cannot convert. A string such as "15" is parsed
      // to 15.
      instance.messageDate = jsonParser.getValueAsLong();
    }
  }

  @Override
  public void serialize(SunsetMessage object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getCtaText() != null) {
      jsonGenerator.writeStringField("cta_text", object.getCtaText());
    }

    if (object.getInfoUrlPath() != null) {
      jsonGenerator.writeStringField("info_url_path", object.getInfoUrlPath());
    }

    // Primitive, so always written, and an unset message is output as false.
    jsonGenerator.writeBooleanField("enabled", object.isEnabled());
    if (object.getMessage() != null) {
      jsonGenerator.writeStringField("message", object.getMessage());
    }

    // Also primitive and always written, so a missing date round-trips as 0.
    jsonGenerator.writeNumberField("message_date", object.getMessageDate());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

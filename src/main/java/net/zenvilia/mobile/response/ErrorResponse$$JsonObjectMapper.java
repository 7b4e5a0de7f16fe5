/*
 * Reads and writes ErrorResponse as a JSON object with an integer "error" and a string "message".
 * parse visits each key through parseField and skips any nested value no branch reads. A root that
 * is not an object returns null. serialize always writes "error" but writes "message" only when it
 * is non-null.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ErrorResponse$$JsonObjectMapper extends JsonMapper<ErrorResponse> {
  @Override
  public ErrorResponse parse(JsonParser jsonParser) throws IOException {
    ErrorResponse instance = new ErrorResponse();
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
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ErrorResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("error".equals(fieldName)) {
      // getValueAsInt gives 0 when the value is null or cannot be read as a number, the same as an
      // absent key.
      instance.error = jsonParser.getValueAsInt();
    } else if ("message".equals(fieldName)) {
      // Strings and other scalars come back as text; JSON null, objects and arrays give null.
      instance.message = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ErrorResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("error", object.getError());
    if (object.getMessage() != null) {
      jsonGenerator.writeStringField("message", object.getMessage());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Maps one category object with id and url keys to CategoriesResponse$CategoryResponse and back;
 * the categories mapper obtains it through LoganSquare for each array element. parse walks the
 * object and passes each key to parseField, and serialize writes both fields.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CategoriesResponse$CategoryResponse$$JsonObjectMapper extends JsonMapper<CategoriesResponse$CategoryResponse> {
  @Override
  public CategoriesResponse$CategoryResponse parse(final JsonParser jsonParser) throws IOException {
    CategoriesResponse$CategoryResponse instance = new CategoriesResponse$CategoryResponse();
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
      // Steps over nested objects or arrays under keys that parseField ignores.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CategoriesResponse$CategoryResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      // getValueAsInt turns JSON null or a non-numeric value into 0, and "7" as text into 7.
      instance.id = jsonParser.getValueAsInt();
    }
    else if ("url".equals(fieldName)) {
      instance.url = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(CategoriesResponse$CategoryResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // id is written every time, unlike url, which is left out when null.
    jsonGenerator.writeNumberField("id", object.id);
    if (object.url != null) {
      jsonGenerator.writeStringField("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Maps UserResponse to and from JSON with a Jackson streaming parser and generator, reading and
 * writing one "user" field whose value goes through the User mapper. parse and serialize only
 * delegate to the underscore methods, which other mappers can call directly when nesting.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.zenvilia.mobile.models.User$$JsonObjectMapper;

public final class UserResponse$$JsonObjectMapper extends JsonMapper<UserResponse> {
  @Override
  public UserResponse parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  @Override
  public void serialize(UserResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public UserResponse _parse(JsonParser jsonParser) throws IOException {
    UserResponse instance = new UserResponse();
    // A fresh parser has no current token yet, so it is advanced once to reach the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as JSON null or an array, is skipped whole and yields
    // null rather than an empty response.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the nested content of values parseField left unread, so unknown object or array
      // fields don't derail the loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(UserResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("user".equals(fieldName)) {
      instance.user = User$$JsonObjectMapper._parse(jsonParser);
    }
  }

  public void _serialize(UserResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false only the fields are written, so a caller can place them inside
    // an object it already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getUser() != null) {
      jsonGenerator.writeFieldName("user");
      User$$JsonObjectMapper._serialize(object.getUser(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

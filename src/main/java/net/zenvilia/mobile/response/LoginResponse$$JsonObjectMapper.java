/*
 * Converts LoginResponse to and from a JSON object holding token strings, an "expires_in" number
 * and a nested "user" object. parse visits each key through parseField, skipping any nested value
 * left unread, and gives null for a root that is not an object. parseField stores the scalar
 * values directly and hands "user" to the shared User mapper. serialize writes the string fields
 * and user only when they are non-null, but always writes "expires_in".
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.zenvilia.mobile.models.User;

public final class LoginResponse$$JsonObjectMapper extends JsonMapper<LoginResponse> {
  /**
   * Looked up once and used by both parseField and serialize for the "user" value.
   */
  private static final JsonMapper<User> NET_SLIDESHARE_MOBILE_MODELS_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  @Override
  public LoginResponse parse(JsonParser jsonParser) throws IOException {
    LoginResponse instance = new LoginResponse();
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
  public void parseField(LoginResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("access_token".equals(fieldName)) {
      // A JSON null gives null here, replacing the "" default the model starts with; only an
      // absent key keeps that default.
      instance.accessToken = jsonParser.getValueAsString(null);
    } else if ("expires_in".equals(fieldName)) {
      // getValueAsLong gives 0 for null or a value it cannot convert, replacing the 900 default;
      // only an absent key keeps 900.
      instance.expiresIn = jsonParser.getValueAsLong();
    } else if ("refresh_token".equals(fieldName)) {
      instance.refreshToken = jsonParser.getValueAsString(null);
    } else if ("token_type".equals(fieldName)) {
      instance.tokenType = jsonParser.getValueAsString(null);
    } else if ("user".equals(fieldName)) {
      // The value's first token is current when the User mapper is called.
      instance.user = NET_SLIDESHARE_MOBILE_MODELS_USER__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(LoginResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAccessToken() != null) {
      jsonGenerator.writeStringField("access_token", object.getAccessToken());
    }
    // Written even when no "expires_in" was read, so the output then carries the 900 default.
    jsonGenerator.writeNumberField("expires_in", object.getExpiresIn());
    if (object.getRefreshToken() != null) {
      jsonGenerator.writeStringField("refresh_token", object.getRefreshToken());
    }
    if (object.getTokenType() != null) {
      jsonGenerator.writeStringField("token_type", object.getTokenType());
    }
    if (object.getUser() != null) {
      jsonGenerator.writeFieldName("user");
      // Passing true wraps the user in its own braces after the field name.
      NET_SLIDESHARE_MOBILE_MODELS_USER__JSONOBJECTMAPPER.serialize(object.getUser(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

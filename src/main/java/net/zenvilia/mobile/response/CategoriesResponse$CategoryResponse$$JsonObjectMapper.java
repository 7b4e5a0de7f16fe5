package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CategoriesResponse$CategoryResponse$$JsonObjectMapper extends JsonMapper<CategoriesResponse.CategoryResponse> {
  @Override
  public CategoriesResponse.CategoryResponse parse(final JsonParser jsonParser) throws IOException {
    CategoriesResponse.CategoryResponse instance = new CategoriesResponse.CategoryResponse();
    if (jsonParser.f() == null) {
      jsonParser.w0();
    }
    if (jsonParser.f() != JsonToken.START_OBJECT) {
      jsonParser.x0();
      return null;
    }
    while (jsonParser.w0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.d();
      jsonParser.w0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.x0();
    }
    return instance;
  }

  @Override
  public void parseField(CategoriesResponse.CategoryResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Without an "id" key the int stays 0.
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.l0();
    }
    else if ("url".equals(fieldName)) {
      instance.url = jsonParser.u0(null);
    }
  }

  @Override
  public void serialize(CategoriesResponse.CategoryResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.s0();
    }
    // id is primitive and always written, even when it was never set, as 0. url is left out when
    // null.
    jsonGenerator.j0("id", object.id);
    if (object.url != null) {
      jsonGenerator.u0("url", object.url);
    }
    if (writeStartAndEnd) {
      jsonGenerator.h();
    }
  }
}

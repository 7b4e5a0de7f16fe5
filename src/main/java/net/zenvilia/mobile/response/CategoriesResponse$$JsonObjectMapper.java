/*
 * Turns a JSON object with a categories array into CategoriesResponse and back. The element mapper
 * is looked up once from LoganSquare and shared: parseField builds an ArrayList item by item
 * through it, and serialize writes each non-null item through it.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CategoriesResponse$$JsonObjectMapper extends JsonMapper<CategoriesResponse> {
  /**
   * Resolved once when the class loads and reused by both parseField and serialize.
   */
  private static final JsonMapper<CategoriesResponse$CategoryResponse> CATEGORY_RESPONSE_MAPPER = LoganSquare.mapperFor(CategoriesResponse$CategoryResponse.class);

  @Override
  public CategoriesResponse parse(final JsonParser jsonParser) throws IOException {
    CategoriesResponse instance = new CategoriesResponse();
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
  public void parseField(CategoriesResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("categories".equals(fieldName)) {
      // Any non-array value, JSON null included, leaves categories null rather than an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<CategoriesResponse$CategoryResponse> collection1 = new ArrayList<CategoriesResponse$CategoryResponse>();
        // Each nextToken puts the parser on an element's first token, so the element mapper does
        // not advance again; it consumes an object through its END_OBJECT, and for a scalar
        // element it returns null, which is still added.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          CategoriesResponse$CategoryResponse item1;
          item1 = CATEGORY_RESPONSE_MAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.categories = collection1;
      }
      else {
        instance.categories = null;
      }
    }
  }

  @Override
  public void serialize(CategoriesResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null list writes no categories key at all, while an empty list writes "categories":[].
    List<CategoriesResponse$CategoryResponse> lcategoriesList = object.getCategories();
    if (lcategoriesList != null) {
      jsonGenerator.writeFieldName("categories");
      jsonGenerator.writeStartArray();
      for (CategoriesResponse$CategoryResponse categoryResponse : lcategoriesList) {
        // Null entries are dropped, so a list of [a, null, b] is written as two objects and a
        // read-then-write round trip can shorten it.
        if (categoryResponse != null) {
          CATEGORY_RESPONSE_MAPPER.serialize(categoryResponse, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

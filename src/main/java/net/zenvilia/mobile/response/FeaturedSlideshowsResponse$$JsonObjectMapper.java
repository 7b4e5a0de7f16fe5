/*
 * Converts FeaturedSlideshowsResponse to and from JSON in which "results" is an object mapping
 * string keys to arrays of Slideshow objects. parse walks the top-level keys and passes each to
 * parseField. parseField builds a HashMap entry for every inner key and fills each list through
 * the shared Slideshow mapper. serialize reads the map through getResults and writes the same
 * nesting back. Unknown top-level keys are skipped, and a root that is not an object gives null.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.models.Slideshow;

public final class FeaturedSlideshowsResponse$$JsonObjectMapper extends JsonMapper<FeaturedSlideshowsResponse> {
  /**
   * Shared by parseField and serialize for every list element in every map entry.
   */
  private static final JsonMapper<Slideshow> NET_SLIDESHARE_MOBILE_MODELS_SLIDESHOW__JSONOBJECTMAPPER = LoganSquare.mapperFor(Slideshow.class);

  @Override
  public FeaturedSlideshowsResponse parse(JsonParser jsonParser) throws IOException {
    FeaturedSlideshowsResponse instance = new FeaturedSlideshowsResponse();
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
      // Skips the nested value of any unknown key; after "results" the parser is on that object's
      // END_OBJECT, so nothing is skipped.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(FeaturedSlideshowsResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("results".equals(fieldName)) {
      // Any non-object value, JSON null included, sets results to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, List<Slideshow>> collection1 = new HashMap<String, List<Slideshow>>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // Inside the object the current token is the field name, so getText gives the key;
          // nextToken then moves to its value.
          String key1 = jsonParser.getText();
          jsonParser.nextToken();
          // A key is kept even when its value is unusable: JSON null and non-array values both
          // store null, so {"a": null, "b": 5} gives two keys mapped to null.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            collection1.put(key1, null);
          } else {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
              ArrayList<Slideshow> collection2 = new ArrayList<Slideshow>();
              while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                collection2.add(NET_SLIDESHARE_MOBILE_MODELS_SLIDESHOW__JSONOBJECTMAPPER.parse(jsonParser));
              }
              // put replaces an existing entry, so a key repeated in the JSON keeps its last list.
              collection1.put(key1, collection2);
            } else {
              collection1.put(key1, null);
            }          }
        }
        instance.results = collection1;
      } else {
        instance.results = null;
      }
    }
  }

  @Override
  public void serialize(FeaturedSlideshowsResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    Map<String, List<Slideshow>> lresults = object.getResults();
    // A null map writes no "results" key at all.
    if (lresults != null) {
      jsonGenerator.writeFieldName("results");
      jsonGenerator.writeStartObject();
      for (Map.Entry<String, List<Slideshow>> entry : lresults.entrySet()) {
        jsonGenerator.writeFieldName(entry.getKey().toString());
        // Null values are written as JSON null so their keys survive a round trip; null elements
        // inside a list are left out.
        if (entry.getValue() != null) {
          List<Slideshow> lslideshows;
                    lslideshows = entry.getValue();
                    if (lslideshows != null) {
                      jsonGenerator.writeStartArray();
                      for (Slideshow element : lslideshows) {
                        if (element != null) {
                          NET_SLIDESHARE_MOBILE_MODELS_SLIDESHOW__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
                        }
                      }
                      jsonGenerator.writeEndArray();
                    }
                  } else {
                    jsonGenerator.writeNull();
                  }
      }
      jsonGenerator.writeEndObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Converts between JSON objects and CurrentUserLikesResponse, whose only mapped key is "results",
 * an array of Slideshow objects. parse walks the object's keys and passes each one to parseField.
 * parseField builds the list by handing every array element to the shared Slideshow mapper.
 * serialize does the reverse through getSlideshows. Keys other than "results" are skipped whole,
 * so extra fields in the input do not disturb parsing.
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

import net.zenvilia.mobile.models.Slideshow;

public final class CurrentUserLikesResponse$$JsonObjectMapper extends JsonMapper<CurrentUserLikesResponse> {
  /**
   * Looked up once when the class loads and reused by both parseField and serialize for every
   * element.
   */
  private static final JsonMapper<Slideshow> NET_SLIDESHARE_MOBILE_MODELS_SLIDESHOW__JSONOBJECTMAPPER = LoganSquare.mapperFor(Slideshow.class);

  @Override
  public CurrentUserLikesResponse parse(JsonParser jsonParser) throws IOException {
    CurrentUserLikesResponse instance = new CurrentUserLikesResponse();
    // A fresh parser has no current token yet, so one advance puts it on the root value; a parser
    // already positioned by an enclosing mapper is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A root that is not an object yields null, and skipChildren consumes it if it is an array so
    // the caller's stream stays aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For an unknown key whose value is an object or array, this skips to its matching end;
      // after "results" the parser already sits on END_ARRAY, so nothing more is skipped.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CurrentUserLikesResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("results".equals(fieldName)) {
      // JSON null or any non-array value sets slideshows to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Slideshow> collection1 = new ArrayList<Slideshow>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each call starts with the parser on the element's first token.
          collection1.add(NET_SLIDESHARE_MOBILE_MODELS_SLIDESHOW__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.slideshows = collection1;
      } else {
        instance.slideshows = null;
      }
    }
  }

  @Override
  public void serialize(CurrentUserLikesResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // A null list writes no "results" key at all, and null elements are left out of the array, so
    // a list of three with one null is written with two entries.
    List<Slideshow> lslideshows = object.getSlideshows();
    if (lslideshows != null) {
      jsonGenerator.writeFieldName("results");
      jsonGenerator.writeStartArray();
      for (Slideshow element : lslideshows) {
        if (element != null) {
          // Passing true gives each element its own braces inside the array.
          NET_SLIDESHARE_MOBILE_MODELS_SLIDESHOW__JSONOBJECTMAPPER.serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Reads a clipped_slides array into ClippedSlidesResponse and writes it back. parse fills the list
 * through the shared ClippedSlide mapper and then calls resolveSlides, so the derived slides list
 * is built from complete data. serialize writes only clipped_slides, so that derived list never
 * appears in the JSON.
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

import net.zenvilia.mobile.models.ClippedSlide;

public final class ClippedSlidesResponse$$JsonObjectMapper extends JsonMapper<ClippedSlidesResponse> {
  /**
   * Looked up once from LoganSquare and shared by parseField and serialize.
   */
  private static final JsonMapper<ClippedSlide> CLIPPED_SLIDE_MAPPER = LoganSquare.mapperFor(ClippedSlide.class);

  @Override
  public ClippedSlidesResponse parse(final JsonParser jsonParser) throws IOException {
    ClippedSlidesResponse instance = new ClippedSlidesResponse();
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
    // Runs only after the loop reaches END_OBJECT, so slides reflects the whole array; non-object
    // input returns null earlier and never gets here.
    instance.resolveSlides();
    return instance;
  }

  @Override
  public void parseField(ClippedSlidesResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clipped_slides".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<ClippedSlide> collection1 = new ArrayList<ClippedSlide>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ClippedSlide item1;
          item1 = CLIPPED_SLIDE_MAPPER.parse(jsonParser);
          // Non-object elements parse to null and are still kept here; resolveSlides later skips
          // them.
          collection1.add(item1);
        }
        instance.clippedSlides = collection1;
      }
      else {
        // A non-array value leaves clippedSlides null, and resolveSlides then produces an empty
        // slides list.
        instance.clippedSlides = null;
      }
    }
  }

  @Override
  public void serialize(ClippedSlidesResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<ClippedSlide> lclippedSlidesList = object.clippedSlides;
    if (lclippedSlidesList != null) {
      jsonGenerator.writeFieldName("clipped_slides");
      jsonGenerator.writeStartArray();
      for (ClippedSlide clippedSlide : lclippedSlidesList) {
        // Null entries are left out of the written array.
        if (clippedSlide != null) {
          CLIPPED_SLIDE_MAPPER.serialize(clippedSlide, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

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
  private static final JsonMapper<ClippedSlide> CLIPPED_SLIDE_MAPPER = LoganSquare.mapperFor(ClippedSlide.class);

  @Override
  public ClippedSlidesResponse parse(final JsonParser jsonParser) throws IOException {
    ClippedSlidesResponse instance = new ClippedSlidesResponse();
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
    // Must come after the field loop so clippedSlides is filled. The slides list is built only
    // here.
    instance.resolveSlides();
    return instance;
  }

  @Override
  public void parseField(ClippedSlidesResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clipped_slides".equals(fieldName)) {
      // A value that is not an array sets clippedSlides to null.
      if (jsonParser.f() == JsonToken.START_ARRAY) {
        ArrayList<ClippedSlide> collection1 = new ArrayList<ClippedSlide>();
        while (jsonParser.w0() != JsonToken.END_ARRAY) {
          ClippedSlide item1;
          item1 = CLIPPED_SLIDE_MAPPER.parse(jsonParser);
          collection1.add(item1);
        }
        instance.clippedSlides = collection1;
      }
      else {
        instance.clippedSlides = null;
      }
    }
  }

  @Override
  public void serialize(ClippedSlidesResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.s0();
    }
    // Only clipped_slides is written. The derived slides list is never serialized.
    List<ClippedSlide> lclippedSlidesList = object.clippedSlides;
    if (lclippedSlidesList != null) {
      jsonGenerator.i("clipped_slides");
      jsonGenerator.r0();
      for (ClippedSlide clippedSlide : lclippedSlidesList) {
        if (clippedSlide != null) {
          CLIPPED_SLIDE_MAPPER.serialize(clippedSlide, jsonGenerator, true);
        }
      }
      jsonGenerator.f();
    }
    if (writeStartAndEnd) {
      jsonGenerator.h();
    }
  }
}

package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.zenvilia.mobile.models.Clip;

public final class ClippingResponse$$JsonObjectMapper extends JsonMapper<ClippingResponse> {
  private static final JsonMapper<Clip> CLIP_MAPPER = LoganSquare.mapperFor(Clip.class);

  @Override
  public ClippingResponse parse(final JsonParser jsonParser) throws IOException {
    ClippingResponse instance = new ClippingResponse();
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
  public void parseField(ClippingResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clip".equals(fieldName)) {
      // A "clip" value that is not an object parses to null.
      instance.clip = CLIP_MAPPER.parse(jsonParser);
    }
    else if ("clipboard_id".equals(fieldName)) {
      // Absent keys keep the field defaults: -1 for clipboard_id and 0 for clipboard_position.
      instance.clipboardId = jsonParser.l0();
    }
    else if ("clipboard_position".equals(fieldName)) {
      instance.clipboardPosition = jsonParser.l0();
    }
  }

  @Override
  public void serialize(ClippingResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.s0();
    }
    // clip is written only when non-null, as a nested object.
    if (object.getClip() != null) {
      jsonGenerator.i("clip");
      CLIP_MAPPER.serialize(object.getClip(), jsonGenerator, true);
    }
    // Both ints are always written, so defaults show up in output, e.g. clipboard_id -1.
    jsonGenerator.j0("clipboard_id", object.getClipboardId());
    jsonGenerator.j0("clipboard_position", object.getClipboardPosition());
    if (writeStartAndEnd) {
      jsonGenerator.h();
    }
  }
}

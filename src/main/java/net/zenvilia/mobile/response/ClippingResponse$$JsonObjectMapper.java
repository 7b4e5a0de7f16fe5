/*
 * Reads and writes ClippingResponse: a nested clip object through the shared Clip mapper plus two
 * integer clipboard fields. parse walks the object and passes each key to parseField. serialize
 * reads values through the getters and always writes both integers.
 */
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
  public void parseField(ClippingResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clip".equals(fieldName)) {
      // The Clip mapper finds START_OBJECT already current and consumes the nested object itself;
      // any other value yields null.
      instance.clip = CLIP_MAPPER.parse(jsonParser);
    }
    else if ("clipboard_id".equals(fieldName)) {
      // JSON null or a non-numeric value gives 0 and overrides the class default, so
      // "clipboard_id": null reads as 0, not -1.
      instance.clipboardId = jsonParser.getValueAsInt();
    }
    else if ("clipboard_position".equals(fieldName)) {
      instance.clipboardPosition = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(ClippingResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The clip key is left out when there is no clip.
    if (object.getClip() != null) {
      jsonGenerator.writeFieldName("clip");
      CLIP_MAPPER.serialize(object.getClip(), jsonGenerator, true);
    }
    // Both integers are always written, so a response read with neither key writes clipboard_id -1
    // and clipboard_position 0.
    jsonGenerator.writeNumberField("clipboard_id", object.getClipboardId());
    jsonGenerator.writeNumberField("clipboard_position", object.getClipboardPosition());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

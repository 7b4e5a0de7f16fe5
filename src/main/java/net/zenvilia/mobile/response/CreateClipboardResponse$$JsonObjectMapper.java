/*
 * Converts CreateClipboardResponse to and from JSON, where clipboard is the only key read or
 * written. That key is handled by the Clipboard mapper, which is looked up once from LoganSquare
 * and shared by parseField and serialize.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.zenvilia.mobile.models.Clipboard;

public final class CreateClipboardResponse$$JsonObjectMapper extends JsonMapper<CreateClipboardResponse> {
  private static final JsonMapper<Clipboard> CLIPBOARD_MAPPER = LoganSquare.mapperFor(Clipboard.class);

  @Override
  public CreateClipboardResponse parse(final JsonParser jsonParser) throws IOException {
    CreateClipboardResponse instance = new CreateClipboardResponse();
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
      // Skips nested values under keys that parseField ignores.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CreateClipboardResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clipboard".equals(fieldName)) {
      // The Clipboard mapper consumes the nested object itself; a non-object value such as null
      // yields null.
      instance.clipboard = CLIPBOARD_MAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(CreateClipboardResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // With no clipboard, the output is just {} when writeStartAndEnd is true.
    if (object.getClipboard() != null) {
      jsonGenerator.writeFieldName("clipboard");
      CLIPBOARD_MAPPER.serialize(object.getClipboard(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

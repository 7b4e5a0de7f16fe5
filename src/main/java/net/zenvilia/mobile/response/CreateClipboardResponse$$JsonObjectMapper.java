package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.zenvilia.mobile.models.Clipboard;

public final class CreateClipboardResponse$$JsonObjectMapper extends JsonMapper<CreateClipboardResponse> {
  /**
   * Looked up once when this class loads, then reused for every parse and serialize.
   */
  private static final JsonMapper<Clipboard> CLIPBOARD_MAPPER = LoganSquare.mapperFor(Clipboard.class);

  @Override
  public CreateClipboardResponse parse(final JsonParser jsonParser) throws IOException {
    // Input that is not an object yields null. Keys other than "clipboard" are ignored.
    CreateClipboardResponse instance = new CreateClipboardResponse();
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
  public void parseField(CreateClipboardResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clipboard".equals(fieldName)) {
      instance.clipboard = CLIPBOARD_MAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(CreateClipboardResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.s0();
    }
    // A null clipboard is left out entirely rather than written as JSON null.
    if (object.getClipboard() != null) {
      jsonGenerator.i("clipboard");
      CLIPBOARD_MAPPER.serialize(object.getClipboard(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.h();
    }
  }
}

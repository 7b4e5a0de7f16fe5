/*
 * Converts JSON to and from EditClipboardResponse with LoganSquare's Jackson streaming mapper,
 * handing the nested clipboard object to the mapper LoganSquare supplies for Clipboard. parse
 * walks one object's fields and passes each name to parseField, which acts only on clipboard;
 * serialize writes clipboard only when it is non-null.
 */
package net.zenvilia.mobile.tasks;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import net.zenvilia.mobile.models.Clipboard;

public final class EditClipboardResponse$$JsonObjectMapper extends JsonMapper<EditClipboardResponse> {
  private static final JsonMapper<Clipboard> NET_SLIDESHARE_MOBILE_MODELS_CLIPBOARD__JSONOBJECTMAPPER = LoganSquare.mapperFor(Clipboard.class);

  @Override
  public EditClipboardResponse parse(JsonParser jsonParser) throws IOException {
    EditClipboardResponse instance = new EditClipboardResponse();
    // A fresh parser has no current token yet, so it is advanced once before the check for an
    // opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Any value that is not an object, such as a JSON null or an array, is skipped whole and
      // yields null rather than an empty response.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any array or object left by an unrecognised field, so the loop resumes at the next
      // field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EditClipboardResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clipboard".equals(fieldName)) {
      instance.clipboard = NET_SLIDESHARE_MOBILE_MODELS_CLIPBOARD__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(EditClipboardResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getClipboard() != null) {
      jsonGenerator.writeFieldName("clipboard");
      NET_SLIDESHARE_MOBILE_MODELS_CLIPBOARD__JSONOBJECTMAPPER.serialize(object.getClipboard(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

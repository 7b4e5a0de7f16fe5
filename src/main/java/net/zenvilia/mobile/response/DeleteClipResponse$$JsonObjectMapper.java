/*
 * Maps DeleteClipResponse to and from a JSON object whose "clipboard_ids" key holds an array of
 * integers. parse walks the keys, hands each to parseField, and skips any nested value left
 * unread. A root that is not an object gives null. serialize reads the list through
 * getClipboardIds and writes it back under the same key.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DeleteClipResponse$$JsonObjectMapper extends JsonMapper<DeleteClipResponse> {
  @Override
  public DeleteClipResponse parse(JsonParser jsonParser) throws IOException {
    DeleteClipResponse instance = new DeleteClipResponse();
    // Advances only when the parser has no current token yet, so a parser already placed on this
    // value is left as is.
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
      // Skips the contents of any ignored key's object or array; after "clipboard_ids" the parser
      // is already on END_ARRAY.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(DeleteClipResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clipboard_ids".equals(fieldName)) {
      // JSON null or any non-array value sets clipboardIds to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Integer> collection1 = new ArrayList<Integer>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // A JSON null becomes a null entry; any other token goes through getValueAsInt, which
          // gives 0 when it cannot convert, so [3, null, "x"] parses to [3, null, 0].
          collection1.add(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jsonParser.getValueAsInt()));
        }
        instance.clipboardIds = collection1;
      } else {
        instance.clipboardIds = null;
      }
    }
  }

  @Override
  public void serialize(DeleteClipResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Integer> lclipboardIds = object.getClipboardIds();
    // A null list omits the key; null entries are dropped, so [3, null, 5] is written as [3,5].
    if (lclipboardIds != null) {
      jsonGenerator.writeFieldName("clipboard_ids");
      jsonGenerator.writeStartArray();
      for (Integer element : lclipboardIds) {
        if (element != null) {
          jsonGenerator.writeNumber(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

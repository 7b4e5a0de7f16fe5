/*
 * Converts a UserClipboardsResponse to and from JSON using one key, "clipboards", an array of
 * clipboards. parse walks the object's keys and fills the list through parseField and the shared
 * clipboard mapper. Only after the whole object has been read does it build the id index.
 * serialize writes only the list, never the index.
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

import net.zenvilia.mobile.models.Clipboard;

public final class UserClipboardsResponse$$JsonObjectMapper extends JsonMapper<UserClipboardsResponse> {
  /**
   * Shared by every element when reading and when writing.
   */
  private static final JsonMapper<Clipboard> NET_SLIDESHARE_MOBILE_MODELS_CLIPBOARD__JSONOBJECTMAPPER = LoganSquare.mapperFor(Clipboard.class);

  @Override
  public UserClipboardsResponse parse(JsonParser jsonParser) throws IOException {
    UserClipboardsResponse instance = new UserClipboardsResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A null or non-object value returns null before indexing, so indexClipboards never runs on
      // that path.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested values under unknown keys. A handled array is already closed at this point.
      jsonParser.skipChildren();
    }
    // Must come after the loop, because the index can only be built once the whole clipboards list
    // has been read.
    instance.indexClipboards();
    return instance;
  }

  @Override
  public void parseField(UserClipboardsResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("clipboards".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Clipboard> collection = new ArrayList<Clipboard>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Clipboard item;
          item = NET_SLIDESHARE_MOBILE_MODELS_CLIPBOARD__JSONOBJECTMAPPER.parse(jsonParser);
          // A null element is added as null. The index step later passes over it.
          collection.add(item);
        }
        instance.clipboards = collection;
      } else {
        // A non-array value such as JSON null sets the list to null, and then no index is built.
        instance.clipboards = null;
      }
    }
  }

  @Override
  public void serialize(UserClipboardsResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Clipboard> clipboards = object.getClipboards();
    // Only the list is written. clipboardsById is not serialized and is rebuilt from the list on
    // the next parse.
    if (clipboards != null) {
      jsonGenerator.writeFieldName("clipboards");
      jsonGenerator.writeStartArray();
      for (Clipboard clipboard : clipboards) {
        // Null entries are dropped, matching how the index ignores them.
        if (clipboard != null) {
          NET_SLIDESHARE_MOBILE_MODELS_CLIPBOARD__JSONOBJECTMAPPER.serialize(clipboard, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

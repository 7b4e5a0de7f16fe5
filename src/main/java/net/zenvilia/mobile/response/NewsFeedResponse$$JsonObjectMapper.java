/*
 * Converts a NewsFeedResponse to and from JSON through Jackson's streaming parser and generator,
 * using a single key, "newsfeed", that holds an array of events. parse walks the object's keys one
 * by one and hands each key to parseField, which builds newsfeedEvents by sending every array
 * element to the shared event mapper. serialize goes the other way through the same event mapper.
 * Keys other than "newsfeed" are read past and dropped.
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

import net.zenvilia.mobile.models.NewsfeedEvent;

public final class NewsFeedResponse$$JsonObjectMapper extends JsonMapper<NewsFeedResponse> {
  /**
   * Looked up once when the class loads and then reused for every element, both when reading and
   * when writing.
   */
  private static final JsonMapper<NewsfeedEvent> NET_SLIDESHARE_MOBILE_MODELS_NEWSFEEDEVENT__JSONOBJECTMAPPER = LoganSquare.mapperFor(NewsfeedEvent.class);

  @Override
  public NewsFeedResponse parse(JsonParser jsonParser) throws IOException {
    NewsFeedResponse instance = new NewsFeedResponse();
    // A fresh parser has no current token yet, so it is advanced once to reach the first token. A
    // parser that an enclosing mapper has already positioned is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object gives null, for example a JSON null or a bare number. If that
    // value is an array, skipChildren moves past all of it so the caller stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the value of an unknown key when that value is an object or an array. After a
      // handled "newsfeed" array the parser already sits on END_ARRAY, so this call does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(NewsFeedResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("newsfeed".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<NewsfeedEvent> collection = new ArrayList<NewsfeedEvent>();
        // Each element is parsed by the event mapper. A null element comes back as null and is
        // kept in the list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          NewsfeedEvent item;
          item = NET_SLIDESHARE_MOBILE_MODELS_NEWSFEEDEVENT__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
        instance.newsfeedEvents = collection;
      } else {
        // A JSON null or any other non-array value clears the field rather than leaving an earlier
        // list in place.
        instance.newsfeedEvents = null;
      }
    }
  }

  @Override
  public void serialize(NewsFeedResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<NewsfeedEvent> list = object.getEvents();
    if (list != null) {
      jsonGenerator.writeFieldName("newsfeed");
      jsonGenerator.writeStartArray();
      for (NewsfeedEvent listItem : list) {
        // Null entries are dropped on output, so a parsed list of [event, null] is written back as
        // a one-element array.
        if (listItem != null) {
          NET_SLIDESHARE_MOBILE_MODELS_NEWSFEEDEVENT__JSONOBJECTMAPPER.serialize(listItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

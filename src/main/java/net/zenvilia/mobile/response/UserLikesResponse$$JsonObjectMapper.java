/*
 * Reads and writes a UserLikesResponse as JSON under the single key "favorites", an array of
 * slideshows. parse steps through the object's keys and sends each one to parseField, which builds
 * the list by passing every element to the shared slideshow mapper. serialize writes the list back
 * through that same mapper.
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

import net.zenvilia.mobile.models.Slideshow;

public final class UserLikesResponse$$JsonObjectMapper extends JsonMapper<UserLikesResponse> {
  /**
   * Obtained once and reused for each slideshow, on input and on output.
   */
  private static final JsonMapper<Slideshow> NET_SLIDESHARE_MOBILE_MODELS_SLIDESHOW__JSONOBJECTMAPPER = LoganSquare.mapperFor(Slideshow.class);

  @Override
  public UserLikesResponse parse(JsonParser jsonParser) throws IOException {
    UserLikesResponse instance = new UserLikesResponse();
    // Gives an unstarted parser its first token. A parser that an enclosing mapper has already
    // positioned is not moved.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object gives null, and an array value is skipped in full so the caller stays
    // aligned.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips nested values of unknown keys. The favorites array is already finished, so nothing
      // is skipped for it.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(UserLikesResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("favorites".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Slideshow> collection = new ArrayList<Slideshow>();
        // Null elements are kept as null entries in the list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Slideshow item;
          item = NET_SLIDESHARE_MOBILE_MODELS_SLIDESHOW__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
        instance.favorites = collection;
      } else {
        // JSON null or a non-array value gives a null list, not an empty one.
        instance.favorites = null;
      }
    }
  }

  @Override
  public void serialize(UserLikesResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<Slideshow> list = object.getSlideshows();
    // The key is written only for a non-null list. An empty list becomes [].
    if (list != null) {
      jsonGenerator.writeFieldName("favorites");
      jsonGenerator.writeStartArray();
      for (Slideshow listItem : list) {
        // Null entries are skipped, so the output can have fewer items than the list.
        if (listItem != null) {
          NET_SLIDESHARE_MOBILE_MODELS_SLIDESHOW__JSONOBJECTMAPPER.serialize(listItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Reads and writes a PeopleResponse as JSON, handling two keys, "followers" and "following", each
 * an array of users. parse moves through the object key by key and passes each key to parseField,
 * which fills the matching list by sending every element to one shared user mapper. serialize
 * writes each non-null list under its key through that same mapper. Unknown keys are skipped, and
 * the two lists are handled independently of each other.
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

import net.zenvilia.mobile.models.User;

public final class PeopleResponse$$JsonObjectMapper extends JsonMapper<PeopleResponse> {
  /**
   * Reused for both user lists and for every element, on input and on output.
   */
  private static final JsonMapper<User> NET_SLIDESHARE_MOBILE_MODELS_USER__JSONOBJECTMAPPER = LoganSquare.mapperFor(User.class);

  @Override
  public PeopleResponse parse(JsonParser jsonParser) throws IOException {
    PeopleResponse instance = new PeopleResponse();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Returns null for a JSON null or any other non-object value. Any nested content is skipped
    // first so the parser ends on the value's last token.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past an unknown key's object or array value. After a handled list the parser is
      // already on END_ARRAY, so nothing is skipped.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(PeopleResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("followers".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        // A null element parses to null and stays in the list. For example, [{...}, null] gives a
        // list of size 2.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User item;
          item = NET_SLIDESHARE_MOBILE_MODELS_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
        instance.followers = collection;
      } else {
        // A non-array value such as JSON null sets the list to null rather than to an empty list.
        instance.followers = null;
      }
    } else if ("following".equals(fieldName)) {
      // Same handling as "followers", applied to the list of followed users.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<User> collection = new ArrayList<User>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          User item;
          item = NET_SLIDESHARE_MOBILE_MODELS_USER__JSONOBJECTMAPPER.parse(jsonParser);
          collection.add(item);
        }
        instance.following = collection;
      } else {
        instance.following = null;
      }
    }
  }

  @Override
  public void serialize(PeopleResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<User> followers = object.getFollowers();
    // A null list leaves the key out entirely, while an empty list is written as [].
    if (followers != null) {
      jsonGenerator.writeFieldName("followers");
      jsonGenerator.writeStartArray();
      for (User follower : followers) {
        // Null users are dropped on output, so the written array can be shorter than the list.
        if (follower != null) {
          NET_SLIDESHARE_MOBILE_MODELS_USER__JSONOBJECTMAPPER.serialize(follower, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    List<User> following = object.getFollowing();
    if (following != null) {
      jsonGenerator.writeFieldName("following");
      jsonGenerator.writeStartArray();
      for (User followed : following) {
        // Null entries are skipped here too, matching the followers loop.
        if (followed != null) {
          NET_SLIDESHARE_MOBILE_MODELS_USER__JSONOBJECTMAPPER.serialize(followed, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

/*
 * Maps Slideshow objects to and from JSON as a LoganSquare mapper, using Jackson's streaming
 * parser and generator. Reading goes through _parse, which walks one JSON object and hands each
 * field name to parseField with the parser sitting on that field's value. It then calls
 * finishParsing so the model can build its slides. Writing goes through _serialize, and nested
 * clip objects go to the shared Clip mapper in both directions. The instance methods only cast and
 * forward to the static ones.
 */
package net.zenvilia.mobile.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Slideshow$$JsonObjectMapper extends JsonMapper {
  /**
   * Looked up once when the class loads and shared by parsing and writing for every clip entry.
   */
  private static final JsonMapper<Clip> CLIP_MAPPER = LoganSquare.mapperFor(Clip.class);

  @Override
  public void serialize(Object object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    serialize((Slideshow)object, jsonGenerator, writeStartAndEnd);
  }
  @Override
  public Slideshow parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }
  @Override
  public void parseField(Object instance, String fieldName, JsonParser jsonParser) throws IOException {
    parseField((Slideshow) instance, fieldName, jsonParser);
  }



/**
 * Returns null without building a model when the value is not an object. An unset current token
 * means the caller has not advanced yet, so the first token is fetched here.
 */
public static Slideshow _parse(JsonParser jsonParser) throws IOException {
  Slideshow instance = null;
  if (jsonParser.getCurrentToken() == null) {
    jsonParser.nextToken();
  }
  if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
    // Skips the whole non-object value, such as an array, so the parser ends up past it.
    jsonParser.skipChildren();
    return null;
  }
  instance = new Slideshow();
  // Each turn reads a field name, steps onto its value and lets parseField consume it.
  // skipChildren then jumps past any object or array that parseField left unread, such as an
  // unknown field. It has no effect when the parser already stands on a scalar or on the end token
  // of a consumed container.
  while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
    String fieldName = jsonParser.getCurrentName();
    jsonParser.nextToken();
    parseField(instance, fieldName, jsonParser);
    jsonParser.skipChildren();
  }
  // Runs only after every field is set, because building slides needs total_slides, slides and
  // clip_details together, whatever order they arrived in.
  instance.finishParsing();
  return instance;
}



/**
 * Expects the parser to be on the field's value. Names that match no branch leave the instance
 * untouched.
 */
public static void parseField(Slideshow instance, String fieldName, JsonParser jsonParser) throws IOException {
  // Builds a map from each key to a parsed Clip. A JSON null value is kept as a null entry, and
  // any value other than an object sets the whole map to null.
  if ("clip_details".equals(fieldName)) {
    if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
      HashMap<String, Clip> map1 = new HashMap<String, Clip>();
      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String key1 = jsonParser.getText();
        jsonParser.nextToken();
        if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
          map1.put(key1, null);
          continue;
        }
        else {
          map1.put(key1, CLIP_MAPPER.parse(jsonParser));
        }
      }
      instance.clipDetails = map1;
    } else {
      instance.clipDetails = null;
    }
  }
  else if ("created_at".equals(fieldName)) {
    // Read in seconds here; finishParsing converts it to milliseconds.
    instance.createdAt = jsonParser.getValueAsLong();
  }
  else if ("saved".equals(fieldName)) {
    instance.saved = jsonParser.getValueAsBoolean();
  }
  else if ("clippable".equals(fieldName)) {
    instance.clippable = jsonParser.getValueAsBoolean();
  }
  else if ("favorited".equals(fieldName)) {
    instance.favorited = jsonParser.getValueAsBoolean();
  }
  else if ("favorited_at".equals(fieldName)) {
    instance.favoritedAt = jsonParser.getValueAsLong();
  }
  else if ("likes".equals(fieldName)) {
    instance.setNumLikes(jsonParser.getValueAsInt());
  }
  else if ("total_slides".equals(fieldName)) {
    instance.setTotalSlides(jsonParser.getValueAsInt());
  }
  else if ("hits".equals(fieldName)) {
    instance.setNumViews(jsonParser.getValueAsInt());
  }
  else if ("slides".equals(fieldName)) {
    // Each key maps to a list of strings, so {"small":["a","b"]} gives small → [a, b]. A key whose
    // value is null or not an array gets a null list, and a null array item is stored as null.
    if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
      HashMap<String, List> map1 = new HashMap<String, List>();
      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String key1 = jsonParser.getText();
        jsonParser.nextToken();
        if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
          map1.put(key1, null);
          continue;
        }
        else if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
          ArrayList<String> collection1 = new ArrayList<String>();
          while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
            String value1 = jsonParser.getValueAsString(null);
            collection1.add(value1);
          }
          map1.put(key1, collection1);
        } else {
          map1.put(key1, null);
        }
      }
      instance.slides = map1;
    } else {
      instance.slides = null;
    }
  }
  else if ("id".equals(fieldName)) {
    instance.slideshowId = jsonParser.getValueAsInt();
  }
  else if ("type".equals(fieldName)) {
    instance.typeName = jsonParser.getValueAsString(null);
  }
  else if ("url".equals(fieldName)) {
    instance.slideshowUrl = jsonParser.getValueAsString(null);
  }
  else if ("title".equals(fieldName)) {
    instance.setTitle(jsonParser.getValueAsString(null));
  }
  else if ("user_id".equals(fieldName)) {
    instance.setUserId(jsonParser.getValueAsInt());
  }
  else if ("author_login".equals(fieldName)) {
    instance.setAuthorLogin(jsonParser.getValueAsString(null));
  }
  else if ("author_name".equals(fieldName)) {
    instance.setAuthorName(jsonParser.getValueAsString(null));
  }
  else if ("author_photo".equals(fieldName)) {
    instance.setAuthorPhoto(jsonParser.getValueAsString(null));
  }
}


  public void serialize(Slideshow object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }



public static void _serialize(Slideshow object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
  // Passing false lets a caller write these fields into an object it has already opened.
  if (writeStartAndEnd) {
    jsonGenerator.writeStartObject();
  
  }
  // A null map is left out entirely rather than written as null.
  Map<String, Clip> lslideshowclipDetails = (Map<String, Clip>) object.clipDetails;
  if (lslideshowclipDetails != null) {
    jsonGenerator.writeFieldName("clip_details");
    jsonGenerator.writeStartObject();

    for (java.util.Map.Entry<String, Clip> entry : lslideshowclipDetails.entrySet()) {
      jsonGenerator.writeFieldName((entry.getKey()).toString());
      if (entry.getValue() != null) {
        // Passing true makes the clip mapper open and close its own object.
        CLIP_MAPPER.serialize(entry.getValue(), jsonGenerator, true);
      } else {
        jsonGenerator.writeNull();
      }
    }

    jsonGenerator.writeEndObject();
  
  }
// Primitive fields are always written, whatever their value.
jsonGenerator.writeNumberField("created_at", object.getCreatedAt());
jsonGenerator.writeBooleanField("saved", object.saved);
jsonGenerator.writeBooleanField("clippable", object.clippable);
jsonGenerator.writeBooleanField("favorited", object.favorited);
jsonGenerator.writeNumberField("favorited_at", object.favoritedAt);
jsonGenerator.writeNumberField("likes", object.getNumLikes());
jsonGenerator.writeNumberField("total_slides", object.getTotalSlides());
jsonGenerator.writeNumberField("hits", object.getNumViews());
  Map<String, List> lslideshowslides = (Map<String, List>) object.slides;
  if (lslideshowslides != null) {
    jsonGenerator.writeFieldName("slides");
    jsonGenerator.writeStartObject();

    for (java.util.Map.Entry<String, List> entry : lslideshowslides.entrySet()) {
      jsonGenerator.writeFieldName((entry.getKey()).toString());
      // A null list is written as JSON null, while null strings inside a list are dropped, so [a,
      // null, b] comes out as ["a","b"].
      if (entry.getValue() != null) {
        List<String> collection = entry.getValue();
        if (collection != null) {
          jsonGenerator.writeStartArray();
          for (String collectionItem : collection) {
            if (collectionItem == null) {
              continue;
            }
            jsonGenerator.writeString(collectionItem);
          }
          jsonGenerator.writeEndArray();
        }
      } else {
        jsonGenerator.writeNull();
      }
    }

    jsonGenerator.writeEndObject();
  
  }
jsonGenerator.writeNumberField("id", object.getId());
// String fields are left out when null instead of being written as null.
if (object.typeName != null) {
  jsonGenerator.writeStringField("type", object.typeName);
}
if (object.slideshowUrl != null) {
  jsonGenerator.writeStringField("url", object.slideshowUrl);
}
if (object.getTitle() != null) {
  jsonGenerator.writeStringField("title", object.getTitle());
}
jsonGenerator.writeNumberField("user_id", object.getUserId());
if (object.getAuthorLogin() != null) {
  jsonGenerator.writeStringField("author_login", object.getAuthorLogin());
}
if (object.getAuthorName() != null) {
  jsonGenerator.writeStringField("author_name", object.getAuthorName());
}
// getAuthorPhotoUrl never returns null, so author_photo is always written, falling back to the
// default image.
if (object.getAuthorPhotoUrl() != null) {
  jsonGenerator.writeStringField("author_photo", object.getAuthorPhotoUrl());
}
  // Closes the object only if this call opened it.
  if (writeStartAndEnd) {
    jsonGenerator.writeEndObject();
  }
}

}

package net.zenvilia.mobile.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the JSON field names of Slideshow to its fields. Derived state is left to finishParsing.
 */
public final class Slideshow$$JsonObjectMapper extends JsonMapper {
  @Override
  public void serialize(Object object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    serialize((Slideshow)object, jsonGenerator, writeStartAndEnd);
  }
  @Override
  public Slideshow parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }



/**
 * Returns null when the current value is not an object. Otherwise it reads every field, then calls
 * finishParsing, so derived values see all fields whatever the key order.
 */
public static Slideshow _parse(JsonParser jsonParser) throws IOException {
  Slideshow instance = null;
  if (jsonParser.d() == null) {
    jsonParser.a();
  }
  if (jsonParser.d() != JsonToken.START_OBJECT) {
    jsonParser.b();
    return null;
  }
  instance = new Slideshow();
  while (jsonParser.a() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
    String fieldName = jsonParser.e();
    jsonParser.a();
    parseField(instance, fieldName, jsonParser);
    jsonParser.b();
  }
  instance.finishParsing();
  return instance;
}



/**
 * Names with no branch here are ignored. Some fields go through setters and others are assigned
 * directly.
 */
public static void parseField(Slideshow instance, String fieldName, JsonParser jsonParser) throws IOException {
  if ("clip_details".equals(fieldName)) {
    if (jsonParser.d() == JsonToken.START_OBJECT) {
      HashMap<String, Clip> map1 = new HashMap<String, Clip>();
      while (jsonParser.a() != JsonToken.END_OBJECT) {
        String key1 = jsonParser.g();
        jsonParser.a();
        if (jsonParser.d() == JsonToken.VALUE_NULL) {
          // A null clip is kept under its key. finishParsing then passes null to setClip for that
          // slide.
          map1.put(key1, null);
          continue;
        }
        else {
          map1.put(key1, Clip$$JsonObjectMapper._parse(jsonParser));
        }
      }
      instance.clipDetails = map1;
    } else {
      instance.clipDetails = null;
    }
  }
  else if ("created_at".equals(fieldName)) {
    // Raw seconds; the conversion to milliseconds happens in finishParsing.
    instance.createdAt = jsonParser.m();
  }
  else if ("saved".equals(fieldName)) {
    instance.saved = jsonParser.o();
  }
  else if ("clippable".equals(fieldName)) {
    instance.clippable = jsonParser.o();
  }
  else if ("favorited".equals(fieldName)) {
    instance.favorited = jsonParser.o();
  }
  else if ("favorited_at".equals(fieldName)) {
    instance.favoritedAt = jsonParser.m();
  }
  else if ("likes".equals(fieldName)) {
    instance.setNumLikes(jsonParser.l());
  }
  else if ("total_slides".equals(fieldName)) {
    instance.setTotalSlides(jsonParser.l());
  }
  else if ("hits".equals(fieldName)) {
    instance.setNumViews(jsonParser.l());
  }
  else if ("slides".equals(fieldName)) {
    if (jsonParser.d() == JsonToken.START_OBJECT) {
      HashMap<String, List> map1 = new HashMap<String, List>();
      while (jsonParser.a() != JsonToken.END_OBJECT) {
        String key1 = jsonParser.g();
        jsonParser.a();
        if (jsonParser.d() == JsonToken.VALUE_NULL) {
          map1.put(key1, null);
          continue;
        }
        else if (jsonParser.d() == JsonToken.START_ARRAY) {
          ArrayList<String> collection1 = new ArrayList<String>();
          while (jsonParser.a() != JsonToken.END_ARRAY) {
            String value1 = jsonParser.a((String)null);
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
    instance.slideshowId = jsonParser.l();
  }
  else if ("type".equals(fieldName)) {
    instance.typeName = jsonParser.a((String)null);
  }
  else if ("url".equals(fieldName)) {
    instance.slideshowUrl = jsonParser.a((String)null);
  }
  else if ("title".equals(fieldName)) {
    instance.setTitle(jsonParser.a((String)null));
  }
  else if ("user_id".equals(fieldName)) {
    instance.setUserId(jsonParser.l());
  }
  else if ("author_login".equals(fieldName)) {
    instance.setAuthorLogin(jsonParser.a((String)null));
  }
  else if ("author_name".equals(fieldName)) {
    instance.setAuthorName(jsonParser.a((String)null));
  }
  else if ("author_photo".equals(fieldName)) {
    instance.setAuthorPhoto(jsonParser.a((String)null));
  }
}


  public void serialize(Slideshow object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }



/**
 * Null strings and null maps are omitted, and null entries inside slide lists are dropped.
 * created_at is written as held, which after parsing is milliseconds.
 */
public static void _serialize(Slideshow object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
  if (writeStartAndEnd) {
    jsonGenerator.d();
  
  }
  Map<String, Clip> lslideshowclipDetails = (Map<String, Clip>) object.clipDetails;
  if (lslideshowclipDetails != null) {
    jsonGenerator.a("clip_details");
    jsonGenerator.d();

    for (java.util.Map.Entry<String, Clip> entry : lslideshowclipDetails.entrySet()) {
      jsonGenerator.a((entry.getKey()).toString());
      if (entry.getValue() != null) {
        Clip$$JsonObjectMapper._serialize(entry.getValue(), jsonGenerator, true);
      }
    }

    jsonGenerator.e();
  
  }
jsonGenerator.a("created_at", object.getCreatedAt());
jsonGenerator.a("saved", object.saved);
jsonGenerator.a("clippable", object.clippable);
jsonGenerator.a("favorited", object.favorited);
jsonGenerator.a("favorited_at", object.favoritedAt);
jsonGenerator.a("likes", object.getNumLikes());
jsonGenerator.a("total_slides", object.getTotalSlides());
jsonGenerator.a("hits", object.getNumViews());
  Map<String, List> lslideshowslides = (Map<String, List>) object.slides;
  if (lslideshowslides != null) {
    jsonGenerator.a("slides");
    jsonGenerator.d();

    for (java.util.Map.Entry<String, List> entry : lslideshowslides.entrySet()) {
      jsonGenerator.a((entry.getKey()).toString());
      if (entry.getValue() != null) {
        List<String> collection = entry.getValue();
        if (collection != null) {
          jsonGenerator.a();
          for (String collectionItem : collection) {
            if (collectionItem == null) {
              continue;
            }
            jsonGenerator.b(collectionItem);
          }
          jsonGenerator.b();
        }
      }
    }

    jsonGenerator.e();
  
  }
jsonGenerator.a("id", object.getId());
if (object.typeName != null) {
  jsonGenerator.a("type", object.typeName);
}
if (object.slideshowUrl != null) {
  jsonGenerator.a("url", object.slideshowUrl);
}
if (object.getTitle() != null) {
  jsonGenerator.a("title", object.getTitle());
}
jsonGenerator.a("user_id", object.getUserId());
if (object.getAuthorLogin() != null) {
  jsonGenerator.a("author_login", object.getAuthorLogin());
}
if (object.getAuthorName() != null) {
  jsonGenerator.a("author_name", object.getAuthorName());
}
// getAuthorPhotoUrl never returns null, so author_photo is always written, and as the resolved URL
// rather than the raw field.
if (object.getAuthorPhotoUrl() != null) {
  jsonGenerator.a("author_photo", object.getAuthorPhotoUrl());
}
  if (writeStartAndEnd) {
    jsonGenerator.e();
  }
}

}

/*
 * Reads and writes ClippingErrorResponse, whose errors key holds an object mapping each key to an
 * array of message strings. parseField builds a HashMap of lists, parse then calls
 * resolveClipboardError so the flag matches the parsed map, and serialize writes the map back as a
 * nested object of arrays.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ClippingErrorResponse$$JsonObjectMapper extends JsonMapper<ClippingErrorResponse> {
  @Override
  public ClippingErrorResponse parse(final JsonParser jsonParser) throws IOException {
    ClippingErrorResponse instance = new ClippingErrorResponse();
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
      jsonParser.skipChildren();
    }
    // Computes the flag only after every field is read; for non-object input parse has already
    // returned null.
    instance.resolveClipboardError();
    return instance;
  }

  @Override
  public void parseField(ClippingErrorResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("errors".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        Map<String, List<String>> mapValue = new HashMap<String, List<String>>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // Inside the errors object the current token is the key name, so getText returns the
          // key.
          String key0 = jsonParser.getText();
          jsonParser.nextToken();
          // A key whose value is JSON null is still put in the map, with a null list, so
          // containsKey sees it.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            mapValue.put(key0, null);
          }
          else if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            ArrayList<String> list0 = new ArrayList<String>();
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              String item0;
              // Scalars become text, so 5 becomes "5", and JSON null elements are added as null
              // entries.
              item0 = jsonParser.getValueAsString(null);
              list0.add(item0);
            }
            // On a duplicate key, HashMap.put keeps the later list.
            mapValue.put(key0, list0);
          }
          else {
            // A scalar value such as a string or number is likewise stored as a null list.
            mapValue.put(key0, null);
          }
        }
        instance.errors = mapValue;
      }
      else {
        // Any non-object errors value, null included, leaves errors null, so the clipboard flag
        // comes out false.
        instance.errors = null;
      }
    }
  }

  @Override
  public void serialize(ClippingErrorResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    Map<String, List<String>> lerrors = object.errors;
    if (lerrors != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartObject();
      // HashMap iteration order is unspecified, so keys can be written in a different order than
      // they were read.
      for (Map.Entry<String, List<String>> entry0 : lerrors.entrySet()) {
        jsonGenerator.writeFieldName(entry0.getKey().toString());
        if (entry0.getValue() != null) {
          List<String> list0 = entry0.getValue();
          if (list0 != null) {
            jsonGenerator.writeStartArray();
            for (String message : list0) {
              if (message != null) {
                jsonGenerator.writeString(message);
              }
            }
            jsonGenerator.writeEndArray();
          }
        }
        else {
          // A null list is written as JSON null, so the key stays present after a round trip.
          jsonGenerator.writeNull();
        }
      }
      jsonGenerator.writeEndObject();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}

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
    // Must run after the field loop, because it reads the parsed errors map.
    instance.resolveClipboardError();
    return instance;
  }

  @Override
  public void parseField(ClippingErrorResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("errors".equals(fieldName)) {
      // A value that is not an object sets the map to null.
      if (jsonParser.f() == JsonToken.START_OBJECT) {
        Map<String, List<String>> mapValue = new HashMap<String, List<String>>();
        while (jsonParser.w0() != JsonToken.END_OBJECT) {
          String key0 = jsonParser.M();
          jsonParser.w0();
          // A null value still stores the key, so it counts for the "clipboard" check.
          if (jsonParser.f() == JsonToken.VALUE_NULL) {
            mapValue.put(key0, null);
          }
          else if (jsonParser.f() == JsonToken.START_ARRAY) {
            // Items keep their input order.
            ArrayList<String> list0 = new ArrayList<String>();
            while (jsonParser.w0() != JsonToken.END_ARRAY) {
              String item0;
              item0 = jsonParser.u0(null);
              list0.add(item0);
            }
            mapValue.put(key0, list0);
          }
          else {
            // Values that are neither arrays nor null are kept as null entries, so their keys
            // still count.
            mapValue.put(key0, null);
          }
        }
        instance.errors = mapValue;
      }
      else {
        instance.errors = null;
      }
    }
  }

  @Override
  public void serialize(ClippingErrorResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.s0();
    }
    Map<String, List<String>> lerrors = object.errors;
    if (lerrors != null) {
      jsonGenerator.i("errors");
      jsonGenerator.s0();
      for (Map.Entry<String, List<String>> entry0 : lerrors.entrySet()) {
        jsonGenerator.i(entry0.getKey().toString());
        if (entry0.getValue() != null) {
          List<String> list0 = entry0.getValue();
          if (list0 != null) {
            jsonGenerator.r0();
            // Null messages are skipped, so a list can come out shorter than it went in.
            for (String message : list0) {
              if (message != null) {
                jsonGenerator.t0(message);
              }
            }
            jsonGenerator.f();
          }
        }
      }
      jsonGenerator.h();
    }
    if (writeStartAndEnd) {
      jsonGenerator.h();
    }
  }
}

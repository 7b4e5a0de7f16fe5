package net.zenvilia.mobile.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps Clipboard to and from JSON, with cover_photo as a nested object of string values.
 */
public final class Clipboard$$JsonObjectMapper extends JsonMapper<Clipboard> {
    @Override
    public Clipboard parse(JsonParser jp) throws IOException {
        Clipboard instance = new Clipboard();
        if (jp.f() == null) {
            jp.w0();
        }
        if (jp.f() != JsonToken.START_OBJECT) {
            jp.x0();
            return null;
        }
        while (jp.w0() != JsonToken.END_OBJECT) {
            String fieldName = jp.d();
            jp.w0();
            parseField(instance, fieldName, jp);
            jp.x0();
        }
        // Runs after every field is read, so the URL reflects the final cover_photo. A missing
        // cover_photo leaves coverPhotoUrl null.
        instance.resolveCoverPhotoUrl();
        return instance;
    }

    @Override
    public void parseField(Clipboard instance, String fieldName, JsonParser jp) throws IOException {
        if ("clips_count".equals(fieldName)) {
            instance.clipsCount = jp.l0();
        }
        else if ("cover_photo".equals(fieldName)) {
            // A cover_photo that is not an object, such as null or a string, clears the map.
            if (jp.f() == JsonToken.START_OBJECT) {
                // A HashMap keeps no entry order, and a repeated key keeps only its last value.
                Map<String, String> map = new HashMap<String, String>();
                while (jp.w0() != JsonToken.END_OBJECT) {
                    String key = jp.M();
                    jp.w0();
                    // JSON null values are kept as null entries, so the key is still present.
                    if (jp.f() == JsonToken.VALUE_NULL) {
                        map.put(key, null);
                    } else {
                        map.put(key, jp.getValueAsString(null));
                    }
                }
                instance.coverPhotos = map;
            } else {
                instance.coverPhotos = null;
            }
        }
        else if ("id".equals(fieldName)) {
            instance.clipboardId = jp.l0();
        }
        else if ("private".equals(fieldName)) {
            instance.isPrivate = jp.Q();
        }
        else if ("system_created".equals(fieldName)) {
            instance.systemCreated = jp.Q();
        }
        else if ("title".equals(fieldName)) {
            instance.setTitle(jp.getValueAsString(null));
        }
    }

    @Override
    public void serialize(Clipboard object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.s0();
        }
        jgen.writeNumberField("clips_count", object.getClipsCount());
        // coverPhotoUrl itself is never written; parsing rebuilds it from cover_photo. A clipboard
        // loaded by fromCursor has no map, so its cover URL is absent from the output.
        Map<String, String> valuecoverPhotos = object.coverPhotos;
        if (valuecoverPhotos != null) {
            jgen.i("cover_photo");
            jgen.s0();
            for (Map.Entry<String, String> entry : valuecoverPhotos.entrySet()) {
                jgen.i(entry.getKey().toString());
                if (entry.getValue() != null) {
                    jgen.t0(entry.getValue());
                }
            }
            jgen.h();
        }
        jgen.writeNumberField("id", object.getClipboardId());
        // Booleans and numbers are always written; only a null title is omitted.
        jgen.writeBooleanField("private", object.isPrivate());
        jgen.writeBooleanField("system_created", object.isSystemCreated());
        if (object.getTitle() != null) {
            jgen.writeStringField("title", object.getTitle());
        }
        if (writeStartAndEnd) {
            jgen.h();
        }
    }
}

/*
 * Reads and writes a Clipboard as a JSON object with the keys clips_count, cover_photo, id,
 * private, system_created and title. parse walks the object key by key through parseField, which
 * sets Clipboard's fields directly and turns a nested cover_photo object into a string map. Once
 * the object closes, resolveCoverPhotoUrl derives coverPhotoUrl from that map. serialize writes
 * the map back as a nested object but never writes coverPhotoUrl itself, so after a round trip
 * that value comes back only by being resolved again.
 */
package net.zenvilia.mobile.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class Clipboard$$JsonObjectMapper extends JsonMapper<Clipboard> {
    @Override
    public Clipboard parse(JsonParser jp) throws IOException {
        Clipboard instance = new Clipboard();
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        // Input that is not an object, such as a JSON null, is skipped and produces null.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            return null;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            parseField(instance, fieldName, jp);
            jp.skipChildren();
        }
        // This runs after the loop because cover_photo may come before or after the other keys,
        // and the URL can only be picked once the map is complete. When cover_photo is absent,
        // null or empty, coverPhotoUrl stays null.
        instance.resolveCoverPhotoUrl();
        return instance;
    }

    @Override
    public void parseField(Clipboard instance, String fieldName, JsonParser jp) throws IOException {
        if ("clips_count".equals(fieldName)) {
            instance.clipsCount = jp.getValueAsInt();
        }
        else if ("cover_photo".equals(fieldName)) {
            // Only an object value builds a map; a null, string or array cover_photo leaves
            // coverPhotos null.
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                Map<String, String> map = new HashMap<String, String>();
                // Each pass reads a key, steps to its value and stores it, and the loop ends on
                // the inner END_OBJECT, which the caller's skipChildren leaves alone. Example:
                // {"small":"a.jpg","large":null} gives small mapped to "a.jpg" and large mapped to
                // null.
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String key = jp.getText();
                    jp.nextToken();
                    // Explicit nulls are kept as keys with a null value rather than dropped.
                    if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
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
            instance.clipboardId = jp.getValueAsInt();
        }
        else if ("private".equals(fieldName)) {
            // getValueAsBoolean falls back to false for values it cannot read as a boolean.
            instance.isPrivate = jp.getValueAsBoolean();
        }
        else if ("system_created".equals(fieldName)) {
            instance.systemCreated = jp.getValueAsBoolean();
        }
        else if ("title".equals(fieldName)) {
            instance.setTitle(jp.getValueAsString(null));
        }
    }

    @Override
    public void serialize(Clipboard object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        jgen.writeNumberField("clips_count", object.getClipsCount());
        Map<String, String> valuecoverPhotos = object.coverPhotos;
        // A null map leaves the cover_photo key out, while clips_count, id, private and
        // system_created are always written.
        if (valuecoverPhotos != null) {
            jgen.writeFieldName("cover_photo");
            jgen.writeStartObject();
            for (Map.Entry<String, String> entry : valuecoverPhotos.entrySet()) {
                jgen.writeFieldName(entry.getKey().toString());
                if (entry.getValue() != null) {
                    jgen.writeString(entry.getValue());
                } else {
                    // Null map values are written as JSON null, the same way parseField reads
                    // them.
                    jgen.writeNull();
                }
            }
            jgen.writeEndObject();
        }
        jgen.writeNumberField("id", object.getClipboardId());
        jgen.writeBooleanField("private", object.isPrivate());
        jgen.writeBooleanField("system_created", object.isSystemCreated());
        if (object.getTitle() != null) {
            jgen.writeStringField("title", object.getTitle());
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}

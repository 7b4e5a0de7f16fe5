/*
 * Reads a slide's id, position and url map from a Jackson token stream into a Slide and writes
 * them back. parse drives the loop over field names, parseField fills one field per key, and
 * finishParsing completes the object. Any exception from finishParsing reaches the caller.
 */
package net.zenvilia.mobile.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps Slide to and from JSON, with urls as a nested object of width to URL.
 */
public final class Slide$$JsonObjectMapper extends JsonMapper<Slide> {
    @Override
    public Slide parse(JsonParser jp) throws IOException {
        Slide instance = new Slide();
        // Only a parser that has not read any token yet is advanced; a nested call already sits on
        // START_OBJECT.
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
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
        // Runs after every field has been read, so it sees the final urls and ids.
        instance.finishParsing();
        return instance;
    }

    @Override
    public void parseField(Slide instance, String fieldName, JsonParser jp) throws IOException {
        if ("slideshow_id".equals(fieldName)) {
            instance.mSlideshowId = jp.getValueAsInt();
        }
        else if ("position".equals(fieldName)) {
            instance.mPosition = jp.getValueAsInt();
        }
        else if ("urls".equals(fieldName)) {
            // Any other value for urls, JSON null included, leaves mUrls null rather than an empty
            // map.
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                Map<String, String> map = new HashMap<String, String>();
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String key = jp.getText();
                    jp.nextToken();
                    // An explicit null is kept as a null entry, so {"320":null} parses to a map
                    // holding key "320" with no URL, and serialize writes that entry back as null.
                    if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
                        map.put(key, null);
                    } else {
                        map.put(key, jp.getValueAsString(null));
                    }
                }
                instance.mUrls = map;
            } else {
                instance.mUrls = null;
            }
        }
    }

    @Override
    public void serialize(Slide object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        // Written through the getters, while parseField sets the fields directly.
        jgen.writeNumberField("slideshow_id", object.getSlideshowId());
        jgen.writeNumberField("position", object.getPosition());
        if (object.mUrls != null) {
            jgen.writeFieldName("urls");
            jgen.writeStartObject();
            // Keys come out in the map's iteration order; for a map built by parseField that is
            // HashMap order, not the order of the input.
            for (Map.Entry<String, String> entry : object.mUrls.entrySet()) {
                jgen.writeFieldName(entry.getKey());
                if (entry.getValue() != null) {
                    jgen.writeString(entry.getValue());
                } else {
                    jgen.writeNull();
                }
            }
            jgen.writeEndObject();
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}

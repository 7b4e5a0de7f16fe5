/*
 * Reads and writes a ClippedSlide as a JSON object that holds a nested clip object and a nested
 * slide object. parse walks the keys, and parseField hands each value to the Clip or Slide mapper,
 * which reads the whole nested object. serialize calls the same two mappers to write each part.
 */
package net.zenvilia.mobile.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ClippedSlide$$JsonObjectMapper extends JsonMapper<ClippedSlide> {
    /**
     * Both mappers are looked up once, when this class loads, and every parse and serialize call
     * shares them.
     */
    private static final JsonMapper<Slide> SLIDE_MAPPER = LoganSquare.mapperFor(Slide.class);
    private static final JsonMapper<Clip> CLIP_MAPPER = LoganSquare.mapperFor(Clip.class);

    @Override
    public ClippedSlide parse(JsonParser jp) throws IOException {
        ClippedSlide instance = new ClippedSlide();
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
        return instance;
    }

    @Override
    public void parseField(ClippedSlide instance, String fieldName, JsonParser jp) throws IOException {
        if ("clip".equals(fieldName)) {
            // A JSON null here makes the Clip mapper return null, so clip ends up null rather than
            // an empty Clip.
            instance.clip = CLIP_MAPPER.parse(jp);
        }
        else if ("slide".equals(fieldName)) {
            instance.slide = SLIDE_MAPPER.parse(jp);
        }
    }

    @Override
    public void serialize(ClippedSlide object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        // A null part is left out entirely rather than written as a JSON null.
        if (object.getClip() != null) {
            jgen.writeFieldName("clip");
            // Passing true lets the nested mapper open and close the object that follows the field
            // name.
            CLIP_MAPPER.serialize(object.getClip(), jgen, true);
        }
        if (object.getSlide() != null) {
            jgen.writeFieldName("slide");
            SLIDE_MAPPER.serialize(object.getSlide(), jgen, true);
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}

/*
 * Reads and writes a Clip as a JSON object with the keys author_name, author_photo, id, count and
 * slideshow_title. parse moves the parser onto the object and hands each key's value to
 * parseField. parseField copies the keys it recognises through Clip's setters and ignores any
 * others. serialize writes the same keys back from Clip's getters.
 */
package net.zenvilia.mobile.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Clip$$JsonObjectMapper extends JsonMapper<Clip> {
    @Override
    public Clip parse(JsonParser jp) throws IOException {
        Clip instance = new Clip();
        // A parser that has not yet been advanced has no current token, so it is moved onto the
        // first one before the object check.
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        // Input that is not an object, such as a JSON null or an array, is skipped whole and
        // yields null instead of a Clip.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            return null;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            parseField(instance, fieldName, jp);
            // If parseField left a nested object or array unread, for example an unknown key
            // holding one, this skips to its end so the next nextToken lands on the following key.
            jp.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(Clip instance, String fieldName, JsonParser jp) throws IOException {
        if ("author_name".equals(fieldName)) {
            instance.setAuthorName(jp.getValueAsString(null));
        }
        else if ("author_photo".equals(fieldName)) {
            instance.setAuthorPhotoUrl(jp.getValueAsString(null));
        }
        else if ("id".equals(fieldName)) {
            // getValueAsInt yields 0 when the value cannot be read as an int, so a null or
            // non-numeric id becomes 0.
            instance.setClipId(jp.getValueAsInt());
        }
        else if ("count".equals(fieldName)) {
            instance.setNumClips(jp.getValueAsInt());
        }
        else if ("slideshow_title".equals(fieldName)) {
            instance.setSlideshowTitle(jp.getValueAsString(null));
        }
    }

    @Override
    public void serialize(Clip object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        // With writeStartAndEnd false only the fields are written, so the caller can place them
        // inside an object it opened itself.
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        if (object.getAuthorName() != null) {
            jgen.writeStringField("author_name", object.getAuthorName());
        }
        // The strings are written only when set, while id and count are always written, zero
        // included. author_photo comes from getAuthorPhotoUrl, which passes the stored value
        // through UrlUtils.toAbsoluteUrl.
        if (object.getAuthorPhotoUrl() != null) {
            jgen.writeStringField("author_photo", object.getAuthorPhotoUrl());
        }
        jgen.writeNumberField("id", object.getClipId());
        jgen.writeNumberField("count", object.getNumClips());
        if (object.getSlideshowTitle() != null) {
            jgen.writeStringField("slideshow_title", object.getSlideshowTitle());
        }
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}

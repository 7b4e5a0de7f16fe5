/*
 * Reads a newsfeed event from a Jackson token stream, field by field, into a NewsfeedEvent. The
 * event then checks itself in finishParsing, and a rejection there turns into a null result.
 * serialize writes the fields back out. Nested slideshows go through the slideshow mapper's static
 * methods in both directions.
 */
package net.zenvilia.mobile.models;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Maps NewsfeedEvent to and from JSON. An event whose stream type cannot be shown parses as null.
 */
public final class NewsfeedEvent$$JsonObjectMapper extends JsonMapper<NewsfeedEvent> {
    @Override
    public NewsfeedEvent parse(JsonParser jp) throws IOException {
        NewsfeedEvent instance = new NewsfeedEvent();
        // A fresh parser has no current token yet; when this is called for a nested value, the
        // parser already sits on START_OBJECT and no token is consumed.
        if (jp.getCurrentToken() == null) {
            jp.nextToken();
        }
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            return null;
        }
        // Each pass reads a field name, steps onto its value and hands it to parseField.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            parseField(instance, fieldName, jp);
            // When parseField left a nested object or array unread, as it does for unknown keys,
            // this skips to its end. When the value was fully read, the current token is no longer
            // a start token and nothing is skipped.
            jp.skipChildren();
        }
        try {
            instance.finishParsing();
        } catch (IllegalArgumentException e) {
            Timber.w(e, "Couldn't read newsfeed event: " + e.getMessage());
            return null;
        }
        return instance;
    }

    @Override
    public void parseField(NewsfeedEvent instance, String fieldName, JsonParser jp) throws IOException {
        if ("slideshow".equals(fieldName)) {
            instance.mSlideshow = Slideshow$$JsonObjectMapper._parse(jp);
        }
        else if ("actor_id".equals(fieldName)) {
            instance.mActorId = jp.getValueAsInt();
        }
        else if ("actor_login".equals(fieldName)) {
            instance.mActorLogin = jp.getValueAsString(null);
        }
        else if ("actor_name".equals(fieldName)) {
            instance.mActorName = jp.getValueAsString(null);
        }
        else if ("actor_picture_url".equals(fieldName)) {
            instance.mActorPictureUrl = jp.getValueAsString(null);
        }
        else if ("content_stream_type".equals(fieldName)) {
            // Only the keys matter; values are kept as text, nested values as null.
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
                Map<String, Object> map = new HashMap<String, Object>();
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String key = jp.getText();
                    jp.nextToken();
                    map.put(key, jp.getValueAsString(null));
                    // Skips a nested object or array value, so the next nextToken lands on a key
                    // or on the closing brace.
                    jp.skipChildren();
                }
                instance.mContentStreamTypeMap = map;
            } else {
                instance.mContentStreamTypeMap = null;
            }
        }
        else if ("remove_if_duplicate".equals(fieldName)) {
            instance.mRemoveIfDuplicate = jp.getValueAsBoolean();
        }
    }

    @Override
    public void serialize(NewsfeedEvent object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jgen.writeStartObject();
        }
        if (object.mSlideshow != null) {
            jgen.writeFieldName("slideshow");
            Slideshow$$JsonObjectMapper._serialize(object.mSlideshow, jgen, true);
        }
        // Written unconditionally, unlike the string fields, which are left out when null.
        jgen.writeNumberField("actor_id", object.mActorId);
        if (object.mActorLogin != null) {
            jgen.writeStringField("actor_login", object.mActorLogin);
        }
        if (object.mActorName != null) {
            jgen.writeStringField("actor_name", object.mActorName);
        }
        if (object.mActorPictureUrl != null) {
            jgen.writeStringField("actor_picture_url", object.mActorPictureUrl);
        }
        // Writes a single key, the value of getContentStreamType(), mapped to true, in place of
        // the parsed map. Parsing that output back gives a map with just that one key, whose value
        // is the text "true".
        if (object.getContentStreamType() != null) {
            jgen.writeFieldName("content_stream_type");
            jgen.writeStartObject();
            jgen.writeBooleanField(object.getContentStreamType(), true);
            jgen.writeEndObject();
        }
        jgen.writeBooleanField("remove_if_duplicate", object.mRemoveIfDuplicate);
        if (writeStartAndEnd) {
            jgen.writeEndObject();
        }
    }
}

/*
 * Maps UserUploadsResponse to and from JSON, turning the "uploads" array into a list of Slideshow
 * objects through the Slideshow mapper and back again. _parse walks the object's fields and hands
 * each one to parseField, which ignores every name but "uploads"; _serialize writes the array only
 * when the list exists.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.models.Slideshow$$JsonObjectMapper;

public final class UserUploadsResponse$$JsonObjectMapper extends JsonMapper<UserUploadsResponse> {
    @Override
    public UserUploadsResponse parse(JsonParser jsonParser) throws IOException {
        return _parse(jsonParser);
    }

    @Override
    public void serialize(UserUploadsResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        _serialize(object, jsonGenerator, writeStartAndEnd);
    }

    public UserUploadsResponse _parse(JsonParser jsonParser) throws IOException {
        UserUploadsResponse instance = new UserUploadsResponse();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // Non-object input, such as JSON null, is skipped and gives null rather than an empty
        // response.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            // Consumes the rest of unknown object or array fields; for "uploads" the array has
            // already been read up to its END_ARRAY, so nothing more is skipped.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
  public void parseField(UserUploadsResponse instance, String fieldName, JsonParser jsonParser) throws IOException {
        if ("uploads".equals(fieldName)) {
            // Only an array fills the list: an empty array gives an empty list, while JSON null or
            // any other value sets uploads to null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<Slideshow> collection1 = new ArrayList<Slideshow>();
                // Each nextToken lands on the first token of one element, which the Slideshow
                // mapper consumes before the loop moves on.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    Slideshow item1 = Slideshow$$JsonObjectMapper._parse(jsonParser);
                    collection1.add(item1);
                }
                instance.uploads = collection1;
            } else {
                instance.uploads = null;
            }
        }
    }

    public void _serialize(UserUploadsResponse object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        List<Slideshow> lslUploads = object.getSlideshows();
        // A null list omits the field entirely, while an empty list writes "uploads": [].
        if (lslUploads != null) {
            jsonGenerator.writeFieldName("uploads");
            jsonGenerator.writeStartArray();
            for (Slideshow element : lslUploads) {
                // Null elements are dropped, so a list of three with one null writes a two-element
                // array.
                if (element != null) {
                    Slideshow$$JsonObjectMapper._serialize(element, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}

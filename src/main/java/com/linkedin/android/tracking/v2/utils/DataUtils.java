package com.linkedin.android.tracking.v2.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class that provides helpful functionality for manipulating Pegasus models and other
 * data structures that are used throughout the tracking library.
 */
public class DataUtils {

    private static final JsonFactory JSON_FACTORY = new JsonFactory();

    /**
     * To prevent construction of this utility class.
     */
    private DataUtils() {

    }

    /**
     * Returns null when serialization throws IOException. The generator is closed before the
     * writer is read, so any output still buffered is flushed into it.
     */
    @Nullable
    private static String toJsonString(@NonNull Model model) {
        try {
            StringWriter writer = new StringWriter();
            JsonGenerator generator = JSON_FACTORY.createGenerator(writer);
            model.toJson(generator);
            generator.close();
            return writer.toString();
        } catch (IOException ignored) {
            // Serialization failed, no JSON string is returned.
            return null;
        }
    }

    /**
     * Returns null when serialization failed or produced an empty string. Throws JSONException if
     * the text is not a valid JSON object.
     */
    @Nullable
    public static JSONObject toJsonObject(@NonNull Model model) throws JSONException {
        String jsonString = toJsonString(model);
        if (jsonString != null && jsonString.length() > 0) {
            return new JSONObject(jsonString);
        }
        return null;
    }

    /**
     * Constructs a byte array containing the two longs that make up the UUID.
     *
     * @param  uuid Universally Unique Identifier
     */
    @NonNull
    public static byte[] uuidToBytes(@NonNull UUID uuid) {
        ByteBuffer b = ByteBuffer.wrap(new byte[16]);
        b.putLong(uuid.getMostSignificantBits());
        b.putLong(uuid.getLeastSignificantBits());
        return b.array();
    }
}

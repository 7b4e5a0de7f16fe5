/*
 * Pairs a page URN with a byte array and writes both as a JSON object, turning the bytes into a
 * string of chars. equals and hashCode compare the array by content, so two instances built from
 * distinct arrays holding the same bytes count as equal.
 */
package com.linkedin.gen.avro2pegasus.events.common;

import android.support.annotation.NonNull;

import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;

import java.io.IOException;
import java.util.Arrays;

/**
 * The page an event happened on: its URN and the 16 bytes of the page's tracking id. The bytes are
 * written as a string with one character per byte.
 */
public class PageInstance implements Model {

    @NonNull public final String pageUrn;

    @NonNull public final byte[] trackingId;

    public PageInstance(@NonNull String pageUrn, @NonNull byte[] trackingId) {
        this.pageUrn = pageUrn;
        this.trackingId = trackingId;
    }

    @Override
    public void toJson(@NonNull JsonGenerator generator) throws IOException {
        generator.writeStartObject();
        generator.writeFieldName("pageUrn");
        generator.writeString(pageUrn);
        generator.writeFieldName("trackingId");
        char[] chars = new char[trackingId.length];
        for (int i = 0; i < trackingId.length; i++) {
            // Masking with 0xff keeps the unsigned byte value: byte -128 becomes char 128, not the
            // sign-extended 0xFF80.
            chars[i] = (char) (trackingId[i] & 0xff);
        }
        generator.writeString(new String(chars));
        generator.writeEndObject();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Comparing the classes exactly, instead of using instanceof, means an instance of a
        // subclass never equals a PageInstance.
        if (other == null || !other.getClass().equals(getClass())) {
            return false;
        }
        PageInstance cast = (PageInstance) other;
        return pageUrn.equals(cast.pageUrn) && Arrays.equals(trackingId, cast.trackingId);
    }

    @Override
    public int hashCode() {
        // Uses the same two parts as equals, so equal instances get equal hashes.
        return 31 * pageUrn.hashCode() + Arrays.hashCode(trackingId);
    }
}

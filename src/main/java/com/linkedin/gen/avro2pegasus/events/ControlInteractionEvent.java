/*
 * Immutable record of a control interaction made of two required headers, a control URN, an
 * interaction type and an optional mobile header. It is built through a package-private
 * constructor, which the builder calls. It writes itself as a JSON object through a Jackson
 * generator, and it compares and hashes by value over those five fields. A shared JSON_PARSER
 * instance is exposed as a static constant.
 */
package com.linkedin.gen.avro2pegasus.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.gen.avro2pegasus.events.common.ControlInteractionType;

import java.io.IOException;

/**
 * Tracking type to capture an interaction with a control.
 */
public class ControlInteractionEvent implements Model {

    @NonNull
    public final EventHeader header;

    @NonNull
    public final UserRequestHeader requestHeader;

    @NonNull
    public final String controlUrn;

    @NonNull
    public final ControlInteractionType interactionType;

    @Nullable
    public final MobileHeader mobileHeader;

    /**
     * True when the builder held a mobile header; it is left out of the JSON, equality and hash.
     */
    public final boolean hasMobileHeader;

    /**
     * Stores its arguments without checking them; the builder's required-field checks are what
     * keep the non-null fields non-null.
     */
    ControlInteractionEvent(
            @NonNull EventHeader header,
            @NonNull UserRequestHeader requestHeader,
            @Nullable MobileHeader mobileHeader,
            @NonNull String controlUrn,
            @NonNull ControlInteractionType interactionType,
            boolean hasMobileHeader) {
        this.header = header;
        this.requestHeader = requestHeader;
        this.mobileHeader = mobileHeader;
        this.controlUrn = controlUrn;
        this.interactionType = interactionType;
        this.hasMobileHeader = hasMobileHeader;
    }

    @Override
    public void toJson(@NonNull JsonGenerator jsonGenerator)
        throws IOException {
        // Writes the fields in a fixed order, header, requestHeader, mobileHeader, controlUrn,
        // interactionType, and omits any null one, so an event without a mobile header yields four
        // keys.
        jsonGenerator.writeStartObject();
        if (header != null) {
            jsonGenerator.writeFieldName("header");
            header.toJson(jsonGenerator);
        }
        if (requestHeader != null) {
            jsonGenerator.writeFieldName("requestHeader");
            requestHeader.toJson(jsonGenerator);
        }
        if (mobileHeader != null) {
            jsonGenerator.writeFieldName("mobileHeader");
            mobileHeader.toJson(jsonGenerator);
        }
        if (controlUrn != null) {
            jsonGenerator.writeFieldName("controlUrn");
            jsonGenerator.writeString(controlUrn);
        }
        if (interactionType != null) {
            jsonGenerator.writeFieldName("interactionType");
            // The enum is written as its constant name.
            jsonGenerator.writeString(interactionType.name());
        }
        jsonGenerator.writeEndObject();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Requires exactly the same class, so an instance of a subclass never equals this one.
        if ((other == null) || (other.getClass() != this.getClass())) {
            return false;
        }
        ControlInteractionEvent otherEvent = ((ControlInteractionEvent) other);
        // Each of the five fields is compared null-safely, and a null matches only another null.
        if (header == null) {
            if (otherEvent.header!= null) {
                return false;
            }
        } else {
            if (!header.equals(otherEvent.header)) {
                return false;
            }
        }
        if (requestHeader == null) {
            if (otherEvent.requestHeader!= null) {
                return false;
            }
        } else {
            if (!requestHeader.equals(otherEvent.requestHeader)) {
                return false;
            }
        }
        if (mobileHeader == null) {
            if (otherEvent.mobileHeader!= null) {
                return false;
            }
        } else {
            if (!mobileHeader.equals(otherEvent.mobileHeader)) {
                return false;
            }
        }
        if (controlUrn == null) {
            if (otherEvent.controlUrn!= null) {
                return false;
            }
        } else {
            if (!controlUrn.equals(otherEvent.controlUrn)) {
                return false;
            }
        }
        if (interactionType == null) {
            if (otherEvent.interactionType!= null) {
                return false;
            }
        } else {
            if (!interactionType.equals(otherEvent.interactionType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Memo for hashCode, with -1 marking it unset; volatile so a value stored by one thread is
     * seen by others, and a race only repeats the computation.
     */
    private volatile int cachedHash = -1;
    @Override
    public int hashCode() {
        int result;
        // Only a positive cached value is reused, so a hash that comes out zero or negative is
        // recomputed on every call.
        if (cachedHash > 0) {
            result = cachedHash;
        } else {
            // The 17 and 31 combination uses 0 for null fields; if every field hashed to 0, the
            // result would be 17 times 31 to the fifth, 486695567.
            result = 17;
            result = (31 *result)+((header == null)? 0 :header.hashCode());
            result = (31 *result)+((requestHeader == null)? 0 :requestHeader.hashCode());
            result = (31 *result)+((mobileHeader == null)? 0 :mobileHeader.hashCode());
            result = (31 *result)+((controlUrn == null)? 0 :controlUrn.hashCode());
            result = (31 *result)+((interactionType == null)? 0 :interactionType.hashCode());
            cachedHash = result;
        }
        return result;
    }

    public static final ControlInteractionEvent$ControlInteractionEventJsonParser JSON_PARSER = new ControlInteractionEvent$ControlInteractionEventJsonParser();

}

/*
 * Represents one share of clipping content as an immutable value whose fields are set once in the
 * constructor, usually by the builder after validation. toJson emits the fields as a flat JSON
 * object in declaration order. equals and hashCode use the seven data fields and leave the has
 * flags out. hasIsOwner is the only flag read inside the class, and it decides whether isOwner is
 * written.
 */
package com.linkedin.gen.avro2pegasus.events.slideshare.clipping;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.gen.avro2pegasus.events.EventHeader;
import com.linkedin.gen.avro2pegasus.events.MobileHeader;
import com.linkedin.gen.avro2pegasus.events.UserRequestHeader;

import java.io.IOException;

public class SlideShareClippingShareEvent implements Model {
    /**
     * One parser instance per class, reachable without an event.
     */
    public static final SlideShareClippingShareEvent$SlideShareClippingShareEventJsonParser PARSER = new SlideShareClippingShareEvent$SlideShareClippingShareEventJsonParser();

    @NonNull
    public final EventHeader header;
    @NonNull
    public final UserRequestHeader requestHeader;
    @Nullable
    public final MobileHeader mobileHeader;
    @NonNull
    public final String clippingSessionId;
    @NonNull
    public final String entityUrn;
    /**
     * Cannot be null; hasIsOwner records whether a value was actually supplied.
     */
    public final boolean isOwner;
    @NonNull
    public final SlideShareClippingShareType shareType;

    /** Whether the optional fields were set when building. */
    public final boolean hasMobileHeader;
    public final boolean hasIsOwner;

    /**
     * Stores references as given without checking nullness; the builder is what guarantees the
     * non-null fields.
     */
    public SlideShareClippingShareEvent(@NonNull final EventHeader header,
                                        @NonNull final UserRequestHeader requestHeader,
                                        @Nullable final MobileHeader mobileHeader,
                                        @NonNull final String clippingSessionId,
                                        @NonNull final String entityUrn,
                                        final boolean isOwner,
                                        @NonNull final SlideShareClippingShareType shareType,
                                        final boolean hasMobileHeader,
                                        final boolean hasIsOwner
                                        ) {
        this.header = header;
        this.requestHeader = requestHeader;
        this.mobileHeader = mobileHeader;
        this.clippingSessionId = clippingSessionId;
        this.entityUrn = entityUrn;
        this.isOwner = isOwner;
        this.shareType = shareType;
        this.hasMobileHeader = hasMobileHeader;
        this.hasIsOwner = hasIsOwner;
    }

    @Override
    public void toJson(@NonNull final JsonGenerator generator) throws IOException {
        // Each field is skipped when null, so a builder-made event with no mobileHeader and an
        // unset isOwner yields five fields: header, requestHeader, clippingSessionId, entityUrn
        // and shareType.
        generator.writeStartObject();
        if (this.header != null) {
            generator.writeFieldName("header");
            this.header.toJson(generator);
        }
        if (this.requestHeader != null) {
            generator.writeFieldName("requestHeader");
            this.requestHeader.toJson(generator);
        }
        if (this.mobileHeader != null) {
            generator.writeFieldName("mobileHeader");
            this.mobileHeader.toJson(generator);
        }
        if (this.clippingSessionId != null) {
            generator.writeFieldName("clippingSessionId");
            generator.writeString(this.clippingSessionId);
        }
        if (this.entityUrn != null) {
            generator.writeFieldName("entityUrn");
            generator.writeString(this.entityUrn);
        }
        // Tested by flag rather than by value because a primitive cannot be null; an unset isOwner
        // is omitted instead of written as false.
        if (this.hasIsOwner) {
            generator.writeFieldName("isOwner");
            generator.writeBoolean(this.isOwner);
        }
        if (this.shareType != null) {
            generator.writeFieldName("shareType");
            // Written as the enum constant's name, for example the string "EMAIL" for
            // SlideShareClippingShareType.EMAIL.
            generator.writeString(this.shareType.name());
        }
        generator.writeEndObject();
    }

    @Override
    public boolean equals(final Object obj) {
        // Requires the same runtime class, then compares field by field with null-safe checks,
        // stopping at the first difference.
        boolean equals = false;
        if (this == obj) {
            equals = true;
        } else if (obj != null && obj.getClass().equals(this.getClass())) {
            final SlideShareClippingShareEvent other = (SlideShareClippingShareEvent) obj;
            if ((this.header == null) ? (other.header == null) : this.header.equals(other.header)) {
                if ((this.requestHeader == null) ? (other.requestHeader == null) : this.requestHeader.equals(other.requestHeader)) {
                    if ((this.mobileHeader == null) ? (other.mobileHeader == null) : this.mobileHeader.equals(other.mobileHeader)) {
                        if ((this.clippingSessionId == null) ? (other.clippingSessionId == null) : this.clippingSessionId.equals(other.clippingSessionId)) {
                            if ((this.entityUrn == null) ? (other.entityUrn == null) : this.entityUrn.equals(other.entityUrn)) {
                                // hasIsOwner and hasMobileHeader are not compared, so an unset
                                // isOwner and an explicit false are treated as equal.
                                if (other.isOwner == this.isOwner) {
                                    if ((this.shareType == null) ? (other.shareType == null) : this.shareType.equals(other.shareType)) {
                                        equals = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return equals;
    }

    /** Cached hash code; recomputed while not positive. */
    private volatile int cachedHashCode = -1;

    @Override
    public int hashCode() {
        int result;
        // Reuses the stored hash only when it is positive; a computed value of zero or below is
        // stored but never read back, so it is recomputed on each call.
        if (this.cachedHashCode > 0) {
            result = this.cachedHashCode;
        } else {
            // Starting from 17, each field folds in as 31 times the running value plus its hash;
            // with isOwner true that step adds 1, and overflow wraps in int arithmetic.
            int tempResult = 17;
            tempResult = (31 * tempResult) + ((this.header == null) ? 0 : this.header.hashCode());
            tempResult = (31 * tempResult) + ((this.requestHeader == null) ? 0 : this.requestHeader.hashCode());
            tempResult = (31 * tempResult) + ((this.mobileHeader == null) ? 0 : this.mobileHeader.hashCode());
            tempResult = (31 * tempResult) + ((this.clippingSessionId == null) ? 0 : this.clippingSessionId.hashCode());
            tempResult = (31 * tempResult) + ((this.entityUrn == null) ? 0 : this.entityUrn.hashCode());
            tempResult = (31 * tempResult) + (this.isOwner ? 1 : 0);
            tempResult = (31 * tempResult) + ((this.shareType == null) ? 0 : this.shareType.hashCode());
            // Concurrent calls may both compute and store; the inputs are final fields, so each
            // stores the same result.
            this.cachedHashCode = tempResult;
            result = tempResult;
        }
        return result;
    }
}

/*
 * Gathers the fields of a clipping share event through chainable setters and validates them in
 * buildEvent before creating an immutable SlideShareClippingShareEvent. Each value has a has flag
 * that its setter sets on a non-null argument and clears on null, and buildEvent relies on those
 * flags rather than on the values. The three with methods let tracking code supply headers through
 * the TrackingEventBuilder interface by forwarding to the same setters. Compared with the click
 * builder, entityUrn is required here and shareType takes the place of actionType.
 */
package com.linkedin.gen.avro2pegasus.events.slideshare.clipping;

import android.support.annotation.NonNull;

import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.android.datamanager.interfaces.MutatingModelBuilder;
import com.linkedin.android.tracking.v2.event.TrackingEventBuilder;
import com.linkedin.gen.avro2pegasus.events.EventHeader;
import com.linkedin.gen.avro2pegasus.events.MobileHeader;
import com.linkedin.gen.avro2pegasus.events.UserRequestHeader;

import java.io.IOException;

public class SlideShareClippingShareEvent$Builder implements MutatingModelBuilder, TrackingEventBuilder
{
    private EventHeader header;
    private UserRequestHeader requestHeader;
    private MobileHeader mobileHeader;
    private String clippingSessionId;
    private String entityUrn;
    /**
     * Primitive field; setIsOwner maps a null Boolean to false and clears hasIsOwner, so only the
     * flag distinguishes unset from false.
     */
    private boolean isOwner;
    private SlideShareClippingShareType shareType;
    /**
     * All flags begin false, so a new builder fails buildEvent until header, requestHeader,
     * clippingSessionId, entityUrn and shareType are set.
     */
    private boolean hasHeader = false;
    private boolean hasRequestHeader = false;
    private boolean hasMobileHeader = false;
    private boolean hasClippingSessionId = false;
    private boolean hasEntityUrn = false;
    private boolean hasIsOwner = false;
    private boolean hasShareType = false;
    
    @NonNull
    @Override
    public Model build() throws IOException
    {
        // Same checks and exceptions as buildEvent, with the result widened to Model.
        return buildEvent();
    }
    
    @Override
    public TrackingEventBuilder withEventHeader(final EventHeader eventHeader)
    {
        // Forwards to setHeader and returns this builder, so a null header from the caller clears
        // any header set earlier.
        return setHeader(eventHeader);
    }
    
    @Override
    public TrackingEventBuilder withMobileHeader(final MobileHeader mobileHeader)
    {
        return setMobileHeader(mobileHeader);
    }
    
    @Override
    public TrackingEventBuilder withUserRequestHeader(final UserRequestHeader userRequestHeader)
    {
        return setRequestHeader(userRequestHeader);
    }
    
    /**
     * Passing null clears both the value and its flag; later calls overwrite earlier ones, and
     * every setter in this class follows the same rule.
     */
    public SlideShareClippingShareEvent$Builder setHeader(final EventHeader header) {
        if (header == null) {
            this.header = null;
            this.hasHeader = false;
        }
        else {
            this.header = header;
            this.hasHeader = true;
        }
        return this;
    }
    
    public SlideShareClippingShareEvent$Builder setRequestHeader(final UserRequestHeader requestHeader) {
        if (requestHeader == null) {
            this.requestHeader = null;
            this.hasRequestHeader = false;
        }
        else {
            this.requestHeader = requestHeader;
            this.hasRequestHeader = true;
        }
        return this;
    }
    
    public SlideShareClippingShareEvent$Builder setMobileHeader(final MobileHeader mobileHeader) {
        if (mobileHeader == null) {
            this.mobileHeader = null;
            this.hasMobileHeader = false;
        }
        else {
            this.mobileHeader = mobileHeader;
            this.hasMobileHeader = true;
        }
        return this;
    }
    
    public SlideShareClippingShareEvent$Builder setClippingSessionId(final String clippingSessionId) {
        if (clippingSessionId == null) {
            this.clippingSessionId = null;
            this.hasClippingSessionId = false;
        }
        else {
            this.clippingSessionId = clippingSessionId;
            this.hasClippingSessionId = true;
        }
        return this;
    }
    
    public SlideShareClippingShareEvent$Builder setEntityUrn(final String entityUrn) {
        if (entityUrn == null) {
            this.entityUrn = null;
            this.hasEntityUrn = false;
        }
        else {
            this.entityUrn = entityUrn;
            this.hasEntityUrn = true;
        }
        return this;
    }
    
    /**
     * Accepts a boxed Boolean so that null can express absence; unboxing happens only on the
     * non-null branch.
     */
    public SlideShareClippingShareEvent$Builder setIsOwner(final Boolean isOwner) {
        if (isOwner == null) {
            this.isOwner = false;
            this.hasIsOwner = false;
        }
        else {
            this.isOwner = isOwner;
            this.hasIsOwner = true;
        }
        return this;
    }
    
    public SlideShareClippingShareEvent$Builder setShareType(final SlideShareClippingShareType shareType) {
        if (shareType == null) {
            this.shareType = null;
            this.hasShareType = false;
        }
        else {
            this.shareType = shareType;
            this.hasShareType = true;
        }
        return this;
    }
    
    @NonNull
    public SlideShareClippingShareEvent buildEvent() throws IOException {
        // Checks stop at the first missing field, in the order header, requestHeader,
        // clippingSessionId, entityUrn, shareType.
        if (!this.hasHeader) {
            throw new IOException("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingShareEvent.Builder");
        }
        if (!this.hasRequestHeader) {
            throw new IOException("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingShareEvent.Builder");
        }
        if (!this.hasClippingSessionId) {
            throw new IOException("Failed to find required field: clippingSessionId var: clippingSessionId when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingShareEvent.Builder");
        }
        if (!this.hasEntityUrn) {
            throw new IOException("Failed to find required field: entityUrn var: entityUrn when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingShareEvent.Builder");
        }
        // A shareType of $UNKNOWN fails the same way as an unset one.
        if (!this.hasShareType || this.shareType == SlideShareClippingShareType.$UNKNOWN) {
            throw new IOException("Failed to find required field: shareType var: shareType when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingShareEvent.Builder");
        }
        // mobileHeader may be null and isOwner may be a default false; their flags go along so the
        // event can tell them apart, while the builder keeps its values for any later build.
        return new SlideShareClippingShareEvent(this.header, this.requestHeader, this.mobileHeader, this.clippingSessionId, this.entityUrn, this.isOwner, this.shareType, this.hasMobileHeader, this.hasIsOwner);
    }
}

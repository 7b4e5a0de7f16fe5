/*
 * Collects the fields of a slide clipping click event one setter at a time and turns them into an
 * immutable SlideShareClippingClickEvent. Each field is paired with a has flag that its setter
 * keeps in step, so passing null to a setter both clears the value and marks it absent. Tracking
 * code can supply the three headers through the with methods, which forward to the matching
 * setters. build or buildEvent then checks the required fields before calling the event
 * constructor. Setters may be called in any order and repeated, and only the last value for each
 * field counts.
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

/**
 * Because it implements both interfaces, one instance can receive headers through the tracking
 * calls and still be built through build().
 */
public class SlideShareClippingClickEvent$Builder implements MutatingModelBuilder, TrackingEventBuilder
{
    private EventHeader header;
    private UserRequestHeader requestHeader;
    private MobileHeader mobileHeader;
    private String clippingSessionId;
    private String clipUrn;
    private String clipboardUrn;
    /**
     * Stored as a primitive, so an absent isOwner reads as false; only hasIsOwner tells unset
     * apart from an explicit false.
     */
    private boolean isOwner;
    private SlideShareClippingClickActionType actionType;
    /**
     * The has flags start false, so a fresh builder fails buildEvent until header, requestHeader,
     * clippingSessionId and actionType are all set.
     */
    private boolean hasHeader = false;
    private boolean hasRequestHeader = false;
    private boolean hasMobileHeader = false;
    private boolean hasClippingSessionId = false;
    private boolean hasClipUrn = false;
    private boolean hasClipboardUrn = false;
    private boolean hasIsOwner = false;
    private boolean hasActionType = false;
    
    @NonNull
    @Override
    public Model build() throws IOException
    {
        // Delegates to buildEvent, so it throws the same IOException for a missing required field;
        // the result is typed only as Model here.
        return buildEvent();
    }
    
    @Override
    public TrackingEventBuilder withEventHeader(final EventHeader eventHeader)
    {
        // Returns this same builder typed as TrackingEventBuilder, so the with calls can be
        // chained.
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
     * A null argument resets the field and its flag, which lets a caller undo an earlier value;
     * every setter below follows the same pattern.
     */
    public SlideShareClippingClickEvent$Builder setHeader(final EventHeader header) {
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
    
    public SlideShareClippingClickEvent$Builder setRequestHeader(final UserRequestHeader requestHeader) {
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
    
    public SlideShareClippingClickEvent$Builder setMobileHeader(final MobileHeader mobileHeader) {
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
    
    public SlideShareClippingClickEvent$Builder setClippingSessionId(final String clippingSessionId) {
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
    
    public SlideShareClippingClickEvent$Builder setClipUrn(final String clipUrn) {
        if (clipUrn == null) {
            this.clipUrn = null;
            this.hasClipUrn = false;
        }
        else {
            this.clipUrn = clipUrn;
            this.hasClipUrn = true;
        }
        return this;
    }
    
    public SlideShareClippingClickEvent$Builder setClipboardUrn(final String clipboardUrn) {
        if (clipboardUrn == null) {
            this.clipboardUrn = null;
            this.hasClipboardUrn = false;
        }
        else {
            this.clipboardUrn = clipboardUrn;
            this.hasClipboardUrn = true;
        }
        return this;
    }
    
    /**
     * Takes a boxed Boolean so that null can mean absent; a non-null value is unboxed into the
     * primitive field, and null stores false with hasIsOwner cleared.
     */
    public SlideShareClippingClickEvent$Builder setIsOwner(final Boolean isOwner) {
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
    
    public SlideShareClippingClickEvent$Builder setActionType(final SlideShareClippingClickActionType actionType) {
        if (actionType == null) {
            this.actionType = null;
            this.hasActionType = false;
        }
        else {
            this.actionType = actionType;
            this.hasActionType = true;
        }
        return this;
    }
    
    @NonNull
    public SlideShareClippingClickEvent buildEvent() throws IOException {
        // Checks run in field order and stop at the first gap, so with both header and actionType
        // missing the message names header only.
        if (!this.hasHeader) {
            throw new IOException("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingClickEvent.Builder");
        }
        if (!this.hasRequestHeader) {
            throw new IOException("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingClickEvent.Builder");
        }
        if (!this.hasClippingSessionId) {
            throw new IOException("Failed to find required field: clippingSessionId var: clippingSessionId when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingClickEvent.Builder");
        }
        // An actionType of $UNKNOWN is rejected as if it were missing, with the same message as
        // for an unset value.
        if (!this.hasActionType || this.actionType == SlideShareClippingClickActionType.$UNKNOWN) {
            throw new IOException("Failed to find required field: actionType var: actionType when building com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingClickEvent.Builder");
        }
        // Optional fields go in as they are, possibly null or false, together with their has
        // flags; the builder keeps its state, so calling buildEvent again yields another event
        // sharing the same header and string objects.
        return new SlideShareClippingClickEvent(this.header, this.requestHeader, this.mobileHeader, this.clippingSessionId, this.clipUrn, this.clipboardUrn, this.isOwner, this.actionType, this.hasMobileHeader, this.hasClipUrn, this.hasClipboardUrn, this.hasIsOwner);
    }
}

/*
 * Collects the fields of a ControlInteractionEvent through chainable setters and produces the
 * immutable event from buildEvent. Each setter stores its value and raises a matching has-flag,
 * and passing null clears both. The TrackingEventBuilder methods withEventHeader, withMobileHeader
 * and withUserRequestHeader forward to the matching setters, and build forwards to buildEvent, so
 * every path is validated the same way. Header, request header, control URN and interaction type
 * are required; the mobile header is optional.
 */
package com.linkedin.gen.avro2pegasus.events;

import android.support.annotation.NonNull;

import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.android.datamanager.interfaces.MutatingModelBuilder;
import com.linkedin.android.tracking.v2.event.TrackingEventBuilder;
import com.linkedin.gen.avro2pegasus.events.common.ControlInteractionType;

import java.io.IOException;

/**
 * Builder for {@link ControlInteractionEvent}.
 */
public class ControlInteractionEvent$Builder
    implements MutatingModelBuilder, TrackingEventBuilder
{

    /**
     * Values held until buildEvent; each starts null and keeps only the latest setter call.
     */
    private EventHeader header;
    private UserRequestHeader requestHeader;
    private String controlUrn;
    private ControlInteractionType interactionType;
    private MobileHeader mobileHeader;
    /**
     * Each flag is true only while its field holds a non-null value.
     */
    private boolean hasHeader = false;
    private boolean hasRequestHeader = false;
    private boolean hasMobileHeader = false;
    private boolean hasControlUrn = false;
    private boolean hasInteractionType = false;

    /**
     * Returns the event typed as Model; callers that need the concrete type call buildEvent.
     */
    @NonNull
    @Override
    public Model build()
        throws IOException {
        return buildEvent();
    }

    /**
     * Returns this builder typed as TrackingEventBuilder, so header calls chain through the
     * interface.
     */
    @Override
    public TrackingEventBuilder withEventHeader(EventHeader header) {
        return setHeader(header);
    }

    @Override
    public TrackingEventBuilder withMobileHeader(MobileHeader header) {
        return setMobileHeader(header);
    }

    @Override
    public TrackingEventBuilder withUserRequestHeader(UserRequestHeader header) {
        return setRequestHeader(header);
    }

    /**
     * Null clears both the header and its flag, so a later buildEvent fails on the header check.
     */
    public ControlInteractionEvent$Builder setHeader(EventHeader header) {
        if (header == null) {
            this.header = null;
            hasHeader = false;
        } else {
            this.header = header;
            hasHeader = true;
        }
        return this;
    }

    public ControlInteractionEvent$Builder setRequestHeader(UserRequestHeader requestHeader) {
        if (requestHeader == null) {
            this.requestHeader = null;
            hasRequestHeader = false;
        } else {
            this.requestHeader = requestHeader;
            hasRequestHeader = true;
        }
        return this;
    }

    public ControlInteractionEvent$Builder setMobileHeader(MobileHeader mobileHeader) {
        if (mobileHeader == null) {
            this.mobileHeader = null;
            hasMobileHeader = false;
        } else {
            this.mobileHeader = mobileHeader;
            hasMobileHeader = true;
        }
        return this;
    }

    /**
     * The URN string is stored as given, with no format check.
     */
    public ControlInteractionEvent$Builder setControlUrn(String controlUrn) {
        if (controlUrn == null) {
            this.controlUrn = null;
            hasControlUrn = false;
        } else {
            this.controlUrn = controlUrn;
            hasControlUrn = true;
        }
        return this;
    }

    public ControlInteractionEvent$Builder setInteractionType(ControlInteractionType interactionType) {
        if (interactionType == null) {
            this.interactionType = null;
            hasInteractionType = false;
        } else {
            this.interactionType = interactionType;
            hasInteractionType = true;
        }
        return this;
    }

    /**
     * Checks the required fields in a fixed order and throws IOException naming the first one
     * missing; for example, with both controlUrn and interactionType unset, the message cites
     * controlUrn. The mobile header may be null, and hasMobileHeader passes on whether it was set.
     */
    @NonNull
    public ControlInteractionEvent buildEvent()
        throws IOException {
        if (header == null) {
            throw new IOException("Failed to find required field: header var: header when building com.linkedin.gen.avro2pegasus.events.ControlInteractionEvent.Builder");
        }
        if (requestHeader == null) {
            throw new IOException("Failed to find required field: requestHeader var: requestHeader when building com.linkedin.gen.avro2pegasus.events.ControlInteractionEvent.Builder");
        }
        if (controlUrn == null) {
            throw new IOException("Failed to find required field: controlUrn var: controlUrn when building com.linkedin.gen.avro2pegasus.events.ControlInteractionEvent.Builder");
        }
        if (interactionType == null) {
            throw new IOException("Failed to find required field: interactionType var: interactionType when building com.linkedin.gen.avro2pegasus.events.ControlInteractionEvent.Builder");
        }
        return new ControlInteractionEvent(header, requestHeader, mobileHeader, controlUrn, interactionType, hasMobileHeader);
    }

}

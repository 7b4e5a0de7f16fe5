package com.linkedin.android.tracking.v2.event;

import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.gen.avro2pegasus.events.EventHeader;
import com.linkedin.gen.avro2pegasus.events.MobileHeader;
import com.linkedin.gen.avro2pegasus.events.UserRequestHeader;

import java.io.IOException;

/**
 * Interface which should be implemented by all Tracking Event Builders
 * ie. Builders which produce a tracking event.
 */

public interface TrackingEventBuilder {

    /**
     * Each with-method returns a TrackingEventBuilder, so header setters chain; build comes last
     * and may throw IOException.
     */
    TrackingEventBuilder withEventHeader(EventHeader eventHeader);

    TrackingEventBuilder withUserRequestHeader(UserRequestHeader userRequestHeader);

    TrackingEventBuilder withMobileHeader(MobileHeader mobileHeader);

    /**
     * Build a Model
     * @return the model
     * @throws IOException when an IO failure occurs
     */
    Model build() throws IOException;
}

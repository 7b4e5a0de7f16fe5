/*
 * Collects the EventHeader fields through chained setters and checks in build that the required
 * time and guid are present. The server and page instance may stay null. Each build call makes a
 * new EventHeader from the current values.
 */
package com.linkedin.gen.avro2pegasus.events;

import android.support.annotation.NonNull;

import com.linkedin.android.datamanager.interfaces.MutatingModelBuilder;
import com.linkedin.gen.avro2pegasus.events.common.PageInstance;

import java.io.IOException;

/**
 * Builder for EventHeader; time and guid are required.
 */
public class EventHeader$Builder implements MutatingModelBuilder {

    private long time;
    /**
     * Separates an unset time from a time of 0, since a long cannot be null.
     */
    private boolean hasTime;
    private String guid;
    private String server;
    private PageInstance pageInstance;

    public EventHeader$Builder setTime(Long time) {
        // setTime(null) clears an earlier time, making build fail again; for example, setTime(5L)
        // and then setTime(null) leaves hasTime false.
        this.hasTime = time != null;
        this.time = time == null ? 0L : time;
        return this;
    }

    public EventHeader$Builder setGuid(String guid) {
        this.guid = guid;
        return this;
    }

    public EventHeader$Builder setServer(String server) {
        this.server = server;
        return this;
    }

    public EventHeader$Builder setPageInstance(PageInstance pageInstance) {
        this.pageInstance = pageInstance;
        return this;
    }

    @NonNull
    @Override
    public EventHeader build() throws IOException {
        // Missing required fields are reported as IOException, the same exception type that
        // serialization uses.
        if (!hasTime) {
            throw new IOException("Failed to find required field: time when building com.linkedin.gen.avro2pegasus.events.EventHeader.Builder");
        }
        if (guid == null) {
            throw new IOException("Failed to find required field: guid when building com.linkedin.gen.avro2pegasus.events.EventHeader.Builder");
        }
        // The time check comes first, so a builder missing both fields reports time.
        return new EventHeader(time, guid, server, pageInstance);
    }
}

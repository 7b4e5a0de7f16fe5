/*
 * An immutable event header that writes itself as one JSON object through a Jackson generator.
 * Instances come from EventHeader$Builder, which makes sure time and guid are set; server and
 * pageInstance may be null. time and guid are always written, while null optional fields are left
 * out entirely.
 */
package com.linkedin.gen.avro2pegasus.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;
import com.linkedin.gen.avro2pegasus.events.common.PageInstance;

import java.io.IOException;

/**
 * Header every tracking event carries: when it happened, a unique id, the host it was sent from
 * and the page it happened on.
 */
public class EventHeader implements Model {

    public final long time;

    @NonNull public final String guid;

    @Nullable public final String server;

    @Nullable public final PageInstance pageInstance;

    /**
     * Package-private, so code outside this package must use the builder and pass its
     * required-field checks.
     */
    EventHeader(long time, @NonNull String guid, @Nullable String server, @Nullable PageInstance pageInstance) {
        this.time = time;
        this.guid = guid;
        this.server = server;
        this.pageInstance = pageInstance;
    }

    @Override
    public void toJson(@NonNull JsonGenerator generator) throws IOException {
        // The caller places the generator where a value is expected; the object is opened and
        // closed here.
        generator.writeStartObject();
        generator.writeFieldName("time");
        generator.writeNumber(time);
        generator.writeFieldName("guid");
        generator.writeString(guid);
        // A null server is omitted rather than written as a JSON null.
        if (server != null) {
            generator.writeFieldName("server");
            generator.writeString(server);
        }
        if (pageInstance != null) {
            generator.writeFieldName("pageInstance");
            // The page instance writes its own nested object into the same generator.
            pageInstance.toJson(generator);
        }
        generator.writeEndObject();
    }
}

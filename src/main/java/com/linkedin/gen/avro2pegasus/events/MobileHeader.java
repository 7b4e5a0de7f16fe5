/*
 * Holds five header strings, fixed at construction, and writes them as one JSON object with its
 * keys in a fixed order. A shared helper writes each key and drops the null ones. The generator
 * must stand where a value may start, such as at top level or just after a field name.
 */
package com.linkedin.gen.avro2pegasus.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonGenerator;
import com.linkedin.android.datamanager.interfaces.Model;

import java.io.IOException;

/**
 * The device and app an event came from. Null fields are left out of the JSON.
 */
public class MobileHeader implements Model {

    @Nullable public final String osName;
    @Nullable public final String osVersion;
    @Nullable public final String deviceModel;
    @Nullable public final String appVersion;
    @Nullable public final String carrierName;

    /**
     * Package-private, so outside code goes through MobileHeader$Builder.
     */
    MobileHeader(@Nullable String osName, @Nullable String osVersion, @Nullable String deviceModel,
                 @Nullable String appVersion, @Nullable String carrierName) {
        this.osName = osName;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.appVersion = appVersion;
        this.carrierName = carrierName;
    }

    /**
     * With only osName set to "Android", the output is {"osName":"Android"}; with every field null
     * it is {}.
     */
    @Override
    public void toJson(@NonNull JsonGenerator generator) throws IOException {
        generator.writeStartObject();
        writeField(generator, "osName", osName);
        writeField(generator, "osVersion", osVersion);
        writeField(generator, "deviceModel", deviceModel);
        writeField(generator, "appVersion", appVersion);
        writeField(generator, "carrierName", carrierName);
        generator.writeEndObject();
    }

    /**
     * Writes the name and its value together or neither, so no key appears without a value.
     */
    private static void writeField(JsonGenerator generator, String name, String value) throws IOException {
        if (value != null) {
            generator.writeFieldName(name);
            generator.writeString(value);
        }
    }
}

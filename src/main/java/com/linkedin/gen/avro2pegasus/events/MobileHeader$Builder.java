/*
 * Collects the five optional header strings through chained setters, each of which returns the
 * same builder, and turns them into a MobileHeader in build. Any field that is never set stays
 * null, and MobileHeader leaves null fields out of its JSON.
 */
package com.linkedin.gen.avro2pegasus.events;

import android.support.annotation.NonNull;

import com.linkedin.android.datamanager.interfaces.MutatingModelBuilder;

/**
 * Builder for MobileHeader; every field is optional.
 */
public class MobileHeader$Builder implements MutatingModelBuilder {

    private String osName;
    private String osVersion;
    private String deviceModel;
    private String appVersion;
    private String carrierName;

    public MobileHeader$Builder setOsName(String osName) {
        this.osName = osName;
        return this;
    }

    public MobileHeader$Builder setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public MobileHeader$Builder setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public MobileHeader$Builder setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public MobileHeader$Builder setCarrierName(String carrierName) {
        this.carrierName = carrierName;
        return this;
    }

    /**
     * Each call makes a new MobileHeader from the values set so far, so one builder can produce
     * several headers.
     */
    @NonNull
    @Override
    public MobileHeader build() {
        return new MobileHeader(osName, osVersion, deviceModel, appVersion, carrierName);
    }
}

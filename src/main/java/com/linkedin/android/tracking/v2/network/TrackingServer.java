/*
 * Maps each named tracking endpoint to a fixed URL, with Custom taking its URL at call time.
 */
package com.linkedin.android.tracking.v2.network;

/**
 * This is a class containing the various servers that we may post to.
 */

public enum TrackingServer {
    TestServer1("http://test-host-1.example:9000/li/track"),
    LocalProxy("http://local-proxy.example:9000/li/track"),
    EI("https://ei.tracking.example/li/track"),
    EI2("https://ei2.tracking.example/li/track"),
    Production("https://www.tracking.example/li/track"),
    Custom("");

    private final String url;

    TrackingServer(String url) {
        this.url = url;
    }

    /**
     * Custom returns customUrl exactly as given, null included; every other constant ignores the
     * argument, so Production.resolveUrl(x) returns Production's fixed URL for any x.
     */
    public String resolveUrl(String customUrl) {
        if (this.ordinal() == Custom.ordinal()) {
            return customUrl;
        } else {
            return url;
        }
    }
}

package com.linkedin.android.perftimer;

/**
 * Settings of the performance beacons: the origin of the pages they belong to, whose RUM endpoint
 * is looked up in PerfLibraryConstants.rumTrackUrls, and whether they count as production data.
 */
public class PerfIntentService {

    public static volatile boolean rum_prod = false;

    private static volatile String liteUrl;

    public static void setLiteUrl(String url) {
        liteUrl = url;
    }
}

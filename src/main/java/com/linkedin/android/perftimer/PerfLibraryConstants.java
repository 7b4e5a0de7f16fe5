/*
 * Maps each page origin to the RUM tracking endpoint it reports to; the staging origin reports to
 * the test endpoint.
 */
package com.linkedin.android.perftimer;

import java.util.HashMap;
import java.util.Map;

public class PerfLibraryConstants {
    public static Map<String, String> rumTrackUrls = new HashMap<String, String>();

    static {
        rumTrackUrls.put("https://touch.www.social.example", "https://www.social.example/lite/rum-track");
        rumTrackUrls.put("https://touch.www.social-test.example", "https://www.social-test.example/lite/rum-track");
        rumTrackUrls.put("https://touch-stg.www.social.example", "https://www.social-test.example/lite/rum-track");
    }


}

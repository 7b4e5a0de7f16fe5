// Stands in for the deep-link library's CrosslinkHelper (com.linkedin.android.deeplink is not in the
// tree and no registry serves it), for what Util calls: getInstance(Context) gives the helper and
// openSitePath(Activity, path) opens that path of the social site in whatever app handles the web link.
package com.linkedin.android.deeplink.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class CrosslinkHelper {

    private static final String TAG = "CrosslinkHelper";
    private static final String SITE = "https://www.linkedin.com";

    private static CrosslinkHelper instance;

    private CrosslinkHelper() {
    }

    public static synchronized CrosslinkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CrosslinkHelper();
        }
        return instance;
    }

    public void openSitePath(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SITE + path));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app to open " + path, e);
        }
    }
}

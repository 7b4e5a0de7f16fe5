package com.linkedin.android.litrackinglib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app a metric comes from, as the mobileHeader JSON object of a metric.
 */
public class MobileHeader {

    public static JSONObject build(Context context) {
        JSONObject header = new JSONObject();
        try {
            header.put("osName", "Android");
            header.put("osVersion", Build.VERSION.RELEASE);
            header.put("deviceModel", Build.MODEL);
            header.put("appVersion", getAppVersion(context));
        } catch (JSONException e) {
            Utils.log("MobileHeader", e.getMessage());
        }
        return header;
    }

    /**
     * versionName and versionCode joined with a dot, or null when they cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "." + info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}

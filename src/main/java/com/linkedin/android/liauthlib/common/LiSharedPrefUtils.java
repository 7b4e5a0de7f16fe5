package com.linkedin.android.liauthlib.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Every helper uses one private file named by AUTH_LIBRARY_PREFS, so all keys share a single
 * namespace with the AUTH_* constants.
 */
public class LiSharedPrefUtils {

    private static boolean atLeastGinerBread() {
        // API level 9 is Gingerbread, the first release whose editor offers apply().
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * TargetApi(GINGERBREAD) lets apply() compile here because the runtime check keeps it off older devices,
     * which fall back to the blocking commit().
     */
    @SuppressWarnings({"unused"})
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void putString(final Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.AUTH_LIBRARY_PREFS,
                Context.MODE_PRIVATE).edit().putString(key, value);

        // Starting with {@link android.os.Build.VERSION_CODES#GINGERBREAD},
        // apply() is available in the
        // {@link SharedPreferences.Editor editor} and is preferred to
        // calling {@link commit()} as it writes the changes to
        // the shared preference in the background avoiding potential ANRs due
        // to the disk sync operation that otherwise occurs with {@link commit()}.
        if (atLeastGinerBread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @SuppressWarnings({"unused"})
    public static String getString(final Context context, String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.AUTH_LIBRARY_PREFS,
                Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @SuppressWarnings({"unused"})
    public static void putInt(final Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.AUTH_LIBRARY_PREFS,
                Context.MODE_PRIVATE).edit().putInt(key, value);

        // Starting with {@link android.os.Build.VERSION_CODES#GINGERBREAD},
        // apply() is available in the
        // {@link SharedPreferences.Editor editor} and is preferred to
        // calling {@link commit()} as it writes the changes to
        // the shared preference in the background avoiding potential ANRs due
        // to the disk sync operation that otherwise occurs with {@link commit()}.
        if (atLeastGinerBread()) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    @SuppressWarnings({"unused"})
    public static int getInt(final Context context, String key, int defValue) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.AUTH_LIBRARY_PREFS,
                Context.MODE_PRIVATE);
        // Throws ClassCastException if the key holds a value of another type, such as a string
        // written by putString.
        return prefs.getInt(key, defValue);
    }

}

/*
 * Wraps a single lazily opened SnappyDB store in typed get, put and remove helpers that log errors
 * and never throw them to the caller. Each getter first checks that the key exists and falls back
 * to the caller's default when it does not or when the store fails. Putting an empty string or an
 * empty array removes the key instead. Every access goes through getDB, which reopens the store
 * when needed and, if opening fails, deletes the store's directory and tries once more.
 */
package net.zenvilia.mobile.utils;

import android.text.TextUtils;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.io.File;

import net.zenvilia.mobile.App;

import timber.log.Timber;

class SnappyDB {
    /**
     * volatile lets the unsynchronised first check in openDB see a handle that another thread
     * opened.
     */
    private static volatile DB db;

    /**
     * Each getter calls getDB twice, once for exists and once for the read. The second call takes
     * the fast path because the handle is already open.
     */
    public static String getStringOrDefault(String key, String defValue) {
        try {
            if (getDB().exists(key)) {
                return getDB().get(key);
            }
        } catch (SnappydbException e) {
            Timber.e(e, "Unable to get String for key: %s, %s", key, e.getMessage());
        }
        return defValue;
    }

    public static int getIntOrDefault(String key, int defValue) {
        try {
            if (getDB().exists(key)) {
                return getDB().getInt(key);
            }
        } catch (SnappydbException e) {
            Timber.e(e, "Unable to get Int for key: %s, %s", key, e.getMessage());
        }
        return defValue;
    }

    public static long getLongOrDefault(String key, long defValue) {
        try {
            if (getDB().exists(key)) {
                return getDB().getLong(key);
            }
        } catch (SnappydbException e) {
            Timber.e(e, "Unable to get Long for key: %s, %s", key, e.getMessage());
        }
        return defValue;
    }

    public static boolean getBooleanOrDefault(String key, boolean defValue) {
        try {
            if (getDB().exists(key)) {
                return getDB().getBoolean(key);
            }
        } catch (SnappydbException e) {
            Timber.e(e, "Unable to get String for key: %s, %s", key, e.getMessage());
        }
        return defValue;
    }

    /**
     * Empty keys are ignored. An empty or null value deletes the key, so a later
     * getStringOrDefault returns the default. Example: after putString(k, ""),
     * getStringOrDefault(k, "x") returns "x".
     */
    public static void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            if (TextUtils.isEmpty(value)) {
                remove(key);
            } else {
                getDB().put(key, value);
            }
        } catch (SnappydbException e) {
            Timber.e(e, "Unable to insert string value %s for key: %s, %s",
                    value, key, e.getMessage());
        }
    }

    public static void putInt(String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            getDB().putInt(key, value);
        } catch (SnappydbException e) {
            Timber.e(e, "Unable to insert int value %s for key: %s, %s",
                    value, key, e.getMessage());
        }
    }

    public static void putLong(String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            getDB().putLong(key, value);
        } catch (SnappydbException e) {
            Timber.e(e, "unable to insert long value %s for key: %s,  %s",
                    value, key, e.getMessage());
        }
    }

    public static void putBoolean(String key, Boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        try {
            getDB().putBoolean(key, value.booleanValue());
        } catch (SnappydbException e) {
            Timber.e(e, "unable to insert boolean value %s for key: %s, %s",
                    value, key, e.getMessage());
        }
    }

    /**
     * Starts from an empty array, so a missing key or a read error yields a zero-length array
     * rather than null.
     */
    public static String[] getStringArray(String key) {
        String[] arr = new String[0];
        try {
            if (getDB().exists(key)) {
                arr = getDB().getObjectArray(key, String.class);
            }
        } catch (SnappydbException e) {
            Timber.e(e, "Unable to get String list for key: %s, %s", key, e.getMessage());
        }
        return arr;
    }

    public static void putStringArray(String key, String[] value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // A zero-length array deletes the key. getStringArray then returns a fresh empty array, so
        // the caller sees the same result either way.
        if (value.length == 0) {
            remove(key);
        } else {
            try {
                getDB().put(key, value);
            } catch (SnappydbException e) {
                Timber.e(e, "Unable to insert string list %s for key: %s, %s",
                        value, key, e.getMessage());
            }
        }
    }

    /**
     * Removes all the entries matching the given prefix.
     */
    public static void removeByPrefix(String prefix) {
        // Deletes each matching key on its own. If one delete throws, the loop stops and the keys
        // already deleted stay deleted.
        try {
            for (String k : getDB().findKeys(prefix)) {
                getDB().del(k);
            }
        } catch (SnappydbException e) {
            Timber.e(e, "unable to remove keys with prefix: %s, %s", prefix, e.getMessage());
        }
    }

    public static void remove(String key) {
        try {
            getDB().del(key);
        } catch (SnappydbException e) {
            Timber.e(e, "unable to remove key: %s, %s", key, e.getMessage());
        }
    }

    public static DB getDB() throws SnappydbException {
        return openDB(true);
    }

    /**
     * Uses double-checked locking: the outer check skips the lock when the store is open, and the
     * inner check stops two threads that both saw it closed from opening it twice.
     */
    private static DB openDB(boolean retry) throws SnappydbException {
        if (db == null || !db.isOpen()) {
            synchronized (SnappyDB.class) {
                try {
                    if (db == null || !db.isOpen()) {
                        db = DBFactory.open(App.getContext());
                    }
                } catch (SnappydbException e) {
                    Timber.e(e, "Unable to open DB:  %s", e.getMessage());
                    // The retry flag is false on the second attempt, so the directory is wiped and
                    // the open retried at most once per call before the exception is thrown.
                    if (retry) {
                        File dir = new File(App.getContext().getFilesDir(), "snappydb");
                        // The store's directory is deleted with its contents; if that fails, the
                        // original exception is thrown.
                        if (deleteRecursively(dir)) {
                            return openDB(false);
                        }
                    }
                    throw e;
                }
            }
        }
        return db;
    }

    /**
     * Deletes children first, because a directory can only be deleted once it is empty. The return
     * value reports only whether the top file itself was removed.
     */
    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}

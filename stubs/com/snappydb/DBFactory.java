// Stand-in for SnappyDB (its native store can't run here): the members the app calls.
package com.snappydb;

import android.content.Context;

import java.io.File;

public final class DBFactory {

    private DBFactory() {
    }

    /** Opens the store kept in the app's files dir, folder "snappydb". */
    public static DB open(Context context) throws SnappydbException {
        return new DB(new File(context.getFilesDir(), "snappydb"));
    }
}

package net.zenvilia.mobile.ui.main;

import android.support.annotation.IntDef;

/**
 * Must match ExploreSyncHelper's constants: STALE 0, SYNCING 1, LOADED 2, ERROR -1.
 */
@IntDef({0, 1, 2, -1})
public @interface ExploreSyncHelper$SyncStatus {
}

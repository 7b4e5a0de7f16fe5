/*
 * Limits an int to the four ExploreSyncHelper sync states for lint checking.
 */
package net.zenvilia.mobile.ui.main;

import android.support.annotation.IntDef;

@IntDef({ExploreSyncHelper.STALE, ExploreSyncHelper.SYNCING, ExploreSyncHelper.LOADED, ExploreSyncHelper.ERROR})
public @interface ExploreSyncHelper$SyncStatus {
}

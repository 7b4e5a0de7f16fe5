/*
 * Event carrying a sync type, fixed once at construction.
 */
package net.zenvilia.mobile.events;

import net.zenvilia.mobile.providers.SyncService$SyncType;

public class SyncStarted {
    public final SyncService$SyncType syncType;

    public SyncStarted(SyncService$SyncType syncType) {
        this.syncType = syncType;
    }
}

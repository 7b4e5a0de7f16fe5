/*
 * Event carrying a sync type and whether it succeeded, both fixed at construction.
 */
package net.zenvilia.mobile.events;

import net.zenvilia.mobile.providers.SyncService$SyncType;

public class SyncFinished {
    public final SyncService$SyncType syncType;
    public final boolean success;

    public SyncFinished(SyncService$SyncType syncType, boolean success) {
        this.syncType = syncType;
        this.success = success;
    }
}

/*
 * Where a cached result came from: memory or disk.
 */
package com.linkedin.android.perftimer;

public enum RUMBuilder$CACHE_TYPE {
    MEMORY, DISK
}

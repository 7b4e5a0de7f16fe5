/*
 * Reads the JVM and native heap sizes and the device memory class, and reports each in whole
 * megabytes.
 */
package com.linkedin.android.perf.commons;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * Memory figures in whole megabytes.
 */
public class PerfUtils {
    private static final long MB = 1024L * 1024L;

    public static long getUsedJvmHeapMb() {
        Runtime runtime = Runtime.getRuntime();
        // Integer division truncates, so 1.9 MB in use reports as 1, and anything under 1 MB
        // reports as 0.
        return (runtime.totalMemory() - runtime.freeMemory()) / MB;
    }

    public static long getTotalJvmHeapMb() {
        // maxMemory is the most the heap may grow to, not its current size.
        return Runtime.getRuntime().maxMemory() / MB;
    }

    public static int getMemoryClass(Context context) {
        // The memory class is already given in megabytes, so it is not divided.
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    public static long getUsedNativeHeapMb() {
        return Debug.getNativeHeapAllocatedSize() / MB;
    }

    public static long getTotalNativeHeapMb() {
        // The native heap's current total size, including free space, unlike the allocated size
        // above.
        return Debug.getNativeHeapSize() / MB;
    }
}

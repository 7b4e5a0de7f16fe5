/*
 * Exception whose message is a snapshot of JVM heap, native heap and memory-class figures, read
 * from PerfUtils when the constructor runs.
 */
package com.linkedin.android.perf.commons;

import android.content.Context;

public class LowMemoryException extends Exception {

    public LowMemoryException(Context context) {
        // The context is used only to look up the memory class; every figure is in MB and reflects
        // memory at construction time, not when the exception is caught.
        super("Low memory warning. "
                + "Used JVM heap: " + PerfUtils.getUsedJvmHeapMb() + "MB "
                + "Total JVM heap: " + PerfUtils.getTotalJvmHeapMb() + "MB "
                + "Memory class: " + PerfUtils.getMemoryClass(context) + "MB "
                + "Used native heap: " + PerfUtils.getUsedNativeHeapMb() + "MB "
                + "Total native heap: " + PerfUtils.getTotalNativeHeapMb() + "MB");
    }
}

package com.linkedin.android.litrackinglib.metric;

/**
 * SCIN metric constants machinery.
 */
public final class SCIN {
}

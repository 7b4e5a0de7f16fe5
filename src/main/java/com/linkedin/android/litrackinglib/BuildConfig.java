package com.linkedin.android.litrackinglib;

public final class BuildConfig {
}

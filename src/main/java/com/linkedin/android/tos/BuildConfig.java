package com.linkedin.android.tos;

public final class BuildConfig {
}

package com.linkedin.android.imageloader;

/**
 * Image formats told apart by their first bytes, and whether they can carry transparency.
 */
public enum LiImageHeaderParser$ImageType {
    GIF(true),
    JPEG(false),
    PNG_A(true),
    PNG(false),
    UNKNOWN(false);

    private final boolean hasAlpha;

    LiImageHeaderParser$ImageType(boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }

    public boolean hasAlpha() {
        return hasAlpha;
    }
}

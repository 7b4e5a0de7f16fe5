package com.linkedin.android.imageloader.interfaces;

import android.graphics.Bitmap;

/**
 * A decoded image whose bitmap goes back to the factory that made it once the last holder has
 * released it. Each holder calls retain() when it takes the image and release() when it is done.
 */
public interface ManagedBitmap {
    Bitmap getBitmap();

    void retain();

    void release();

    boolean isAnimated();
}

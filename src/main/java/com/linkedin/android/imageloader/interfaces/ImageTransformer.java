package com.linkedin.android.imageloader.interfaces;

import android.graphics.Bitmap;

/**
 * Changes a decoded bitmap. A transformer that returns a new bitmap makes it with the given factory
 * and releases the one it was given to that factory.
 */
public interface ImageTransformer {
    Bitmap transform(Bitmap bitmap, IBitmapFactory bitmapFactory);
}

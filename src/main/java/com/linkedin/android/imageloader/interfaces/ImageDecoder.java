package com.linkedin.android.imageloader.interfaces;

import android.util.Pair;

/**
 * Decodes images at about the requested size (width, height), or at the display size when none is
 * given. Each method returns null when the image cannot be decoded.
 */
public interface ImageDecoder {
    ManagedBitmap decodeFromPath(String path, Pair requestedSize, ImageTransformer transformer);

    ManagedBitmap decodeFromResource(int resId, Pair requestedSize, ImageTransformer transformer);

    ManagedBitmap decodeFromBytes(byte[] bytes, Pair requestedSize, ImageTransformer transformer);
}

package com.linkedin.android.imageloader;

import android.graphics.Bitmap;

/**
 * One composed frame of a GIF and how long it shows, in milliseconds.
 */
class GifDecoder$GifFrame {
    final Bitmap bitmap;
    final int delay;

    GifDecoder$GifFrame(Bitmap bitmap, int delay) {
        this.bitmap = bitmap;
        this.delay = delay;
    }
}

package com.linkedin.android.imageloader.interfaces;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Makes bitmaps and takes them back; a bitmap must be released to the factory that made it.
 */
public interface IBitmapFactory {
    Bitmap decodeFile(String path, BitmapFactory.Options options);

    Bitmap decodeResource(Context context, int resId, BitmapFactory.Options options);

    Bitmap decodeByteArray(byte[] bytes, BitmapFactory.Options options);

    Bitmap createBitmap(int width, int height, Bitmap.Config config);

    void releaseBitmap(Bitmap bitmap);
}

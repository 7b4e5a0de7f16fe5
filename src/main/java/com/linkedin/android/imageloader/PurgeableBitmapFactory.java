/*
 * Every decode sets the purgeable flags on the caller's options object, which must be non-null and
 * is changed in place. createBitmap gives plain bitmaps that are not purgeable, and releaseBitmap
 * ignores null and already recycled bitmaps.
 */
package com.linkedin.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.linkedin.android.imageloader.interfaces.IBitmapFactory;

/**
 * Bitmap factory for platforms before Lollipop: decoded pixels may be purged by the system while
 * unused, and a released bitmap is recycled at once.
 */
class PurgeableBitmapFactory implements IBitmapFactory {

    @SuppressWarnings("deprecation")
    private static BitmapFactory.Options purgeable(BitmapFactory.Options options) {
        // inPurgeable lets the system drop unused decoded pixels and decode them again when they
        // are needed. inInputShareable lets it keep a reference to the input instead of a copy.
        // Both flags are ignored from Lollipop on.
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }

    @Override
    public Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, purgeable(options));
    }

    @Override
    public Bitmap decodeResource(Context context, int resId, BitmapFactory.Options options) {
        return BitmapFactory.decodeResource(context.getResources(), resId, purgeable(options));
    }

    @Override
    public Bitmap decodeByteArray(byte[] bytes, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, purgeable(options));
    }

    @Override
    public Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}

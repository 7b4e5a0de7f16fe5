/*
 * createBitmap scans the pool for an exact match of width, height and config, and falls back to a
 * new bitmap when none is found. releaseBitmap keeps bitmaps while there is room and recycles the
 * rest. Both are synchronized on the factory, so pool changes from different threads do not
 * interleave. The decode methods pass straight to BitmapFactory and never use the pool.
 */
package com.linkedin.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.linkedin.android.imageloader.interfaces.IBitmapFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bitmap factory that keeps a few released bitmaps and hands them out again, cleared, for
 * createBitmap calls of the same size and config.
 */
class PoolingBitmapFactory implements IBitmapFactory {
    /**
     * Released bitmaps beyond this count are recycled instead of kept.
     */
    private static final int MAX_POOLED = 8;

    private final List<Bitmap> pool = new ArrayList<>();

    @Override
    public Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public Bitmap decodeResource(Context context, int resId, BitmapFactory.Options options) {
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    @Override
    public Bitmap decodeByteArray(byte[] bytes, BitmapFactory.Options options) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    @Override
    public synchronized Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Iterator<Bitmap> pooled = pool.iterator();
        while (pooled.hasNext()) {
            Bitmap bitmap = pooled.next();
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                pooled.remove();
                // A reused bitmap is cleared to transparent, so none of its old pixels show
                // through.
                bitmap.eraseColor(0);
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public synchronized void releaseBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Only mutable bitmaps can be drawn into again, so immutable ones are always recycled.
        if (bitmap.isMutable() && pool.size() < MAX_POOLED) {
            pool.add(bitmap);
        } else {
            bitmap.recycle();
        }
    }
}

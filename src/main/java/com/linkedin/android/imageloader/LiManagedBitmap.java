/*
 * retain and release, both synchronized on the instance, move refCount. The release that brings it
 * to 0 calls recycle, which hands the bitmap to bitmapFactory and nulls both fields, so getBitmap
 * returns null afterwards.
 */
package com.linkedin.android.imageloader;

import android.graphics.Bitmap;
import android.util.Log;

import com.linkedin.android.imageloader.interfaces.IBitmapFactory;
import com.linkedin.android.imageloader.interfaces.ManagedBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A bitmap counted by its holders; when the count drops back to 0 the bitmap is released to its
 * factory. With debugEnabled, where each retain and release happened is kept in refTrace.
 */
public class LiManagedBitmap implements ManagedBitmap {

    /**
     * Shared by all instances; it must be true before a retain or release for that call to be
     * traced.
     */
    static boolean debugEnabled = false;

    private Bitmap bitmap;
    IBitmapFactory bitmapFactory;
    /**
     * Starts at 0, so the first holder's retain makes it 1.
     */
    int refCount;
    final List refTrace = new ArrayList();

    public LiManagedBitmap(Bitmap bitmap, IBitmapFactory bitmapFactory) {
        this.bitmap = bitmap;
        this.bitmapFactory = bitmapFactory;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public synchronized void retain() {
        refCount++;
        trace("retain");
    }

    @Override
    public synchronized void release() {
        refCount--;
        trace("release");
        if (refCount == 0) {
            recycle();
        }
    }

    @Override
    public boolean isAnimated() {
        return false;
    }

    /**
     * Can run only once per bitmap, because a second call finds the fields null and throws.
     */
    void recycle() {
        if (bitmap == null || bitmapFactory == null) {
            throw new RuntimeException("Bitmap was null when recycle was called");
        }
        bitmapFactory.releaseBitmap(bitmap);
        bitmap = null;
        bitmapFactory = null;
    }

    @SuppressWarnings("unchecked")
    private void trace(String what) {
        if (debugEnabled) {
            // Each entry holds the action, the count after it and the caller's stack.
            refTrace.add(what + " -> " + refCount + "\n" + Log.getStackTraceString(new Throwable()));
        }
    }
}

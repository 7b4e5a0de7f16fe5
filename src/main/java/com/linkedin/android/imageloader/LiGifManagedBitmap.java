/*
 * Holds the decoded frames of an animated GIF and picks the one to show from elapsed real time.
 * getCurrentBitmap asks getCurrentFrameIndex for an index, which moves forward at most one frame
 * per call once the current frame's delay has passed. recycle hands every frame bitmap back to the
 * bitmap factory and clears the state. finalize throws if frames were never released, so recycle
 * must run once before the object is dropped.
 */
package com.linkedin.android.imageloader;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.linkedin.android.imageloader.interfaces.IBitmapFactory;
import com.linkedin.android.logger.Log;

import java.util.List;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class LiGifManagedBitmap extends LiManagedBitmap {

    private static final String TAG = LiGifManagedBitmap.class.getSimpleName();

    private Vector frames;
    private long lastFrameTime;
    private int frameIndex;

    public LiGifManagedBitmap(Bitmap bitmap, IBitmapFactory bitmapFactory, Vector gifFrames) {
        super(bitmap, bitmapFactory);

        frames = gifFrames;
        lastFrameTime = SystemClock.elapsedRealtime();
    }

    @Override
    void recycle() {
        // A second call finds frames null and throws, so recycle may run only once.
        if (frames == null || bitmapFactory == null) {
            if (debugEnabled) {
                Log.d(TAG, "RefCount: " + refCount + "\n" + refTrace.toString());
            }
            throw new RuntimeException("Bitmap was null when recycle was called");
        }

        for (GifDecoder$GifFrame frame : (Vector<GifDecoder$GifFrame>) frames) {
            bitmapFactory.releaseBitmap(frame.bitmap);
        }

        frames = null;
        bitmapFactory = null;
        frameIndex = 0;
        lastFrameTime = 0L;
    }

    @Override
    protected void finalize() throws Throwable {
        // An empty frame list, or one already cleared by recycle, does not count as a leak.
        if (frames != null && !frames.isEmpty() && bitmapFactory != null) {
            if (debugEnabled) {
                Log.d(TAG, "RefCount: " + refCount + '\n');

                for (String aRefTrace : (List<String>) refTrace) {
                    Log.d(TAG, aRefTrace + '\n');
                }
            }
            throw new RuntimeException("Frames were non-null when managed bitmap was finalized");
        }
        super.finalize();
    }

    @Override
    public boolean isAnimated() {
        return true;
    }

    /**
     * Get the index of the current GIF frame. This method will adjust frames if necessary based
     * on the last frame timestamp.
     * @return the index of the current GIF frame
     */
    public int getCurrentFrameIndex() {
        int index = -1;

        if (frames != null && !frames.isEmpty()) {
            int frameDuration = getFrameDuration(frameIndex);
            // lastFrameTime moves forward by the delay rather than to now, so timing does not
            // drift. For example, with a 100 ms delay, lastFrameTime 1000 and now 1150, it becomes
            // 1100 and frame 0 moves to 1. Several elapsed delays are caught up one per call.
            if (lastFrameTime + frameDuration < SystemClock.elapsedRealtime()) {
                lastFrameTime += frameDuration;
                frameIndex = (frameIndex + 1) % frames.size();
            }
            index = frameIndex;
        }

        return index;
    }

    /**
     * Get the frame duration in (ms) for a frame at the given index
     * @return the frame duration in (ms)
     */
    public int getFrameDuration(int index) {
        // frames must be non-null, so this cannot be used after recycle; an out-of-range index
        // gives -1.
        return index >= 0 && index < frames.size()
                ? ((GifDecoder$GifFrame) frames.elementAt(index)).delay : -1;
    }

    public Bitmap getCurrentBitmap() {
        int index = getCurrentFrameIndex();
        Bitmap bitmap = null;

        if (index >= 0 && frames != null && !frames.isEmpty()) {
            index = index % frames.size();
            bitmap = ((GifDecoder$GifFrame) frames.elementAt(index)).bitmap;
        }

        return bitmap;
    }
}

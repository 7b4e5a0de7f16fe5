/*
 * requestedUrl records the latest request, and each load's callback compares its own URL against
 * it, so a late answer for an older URL is dropped and its bitmap released. A loaded bitmap is
 * retained while it is shown. It is released when setImageDrawable or setImageResource puts
 * anything else in place. settingManagedImage lets setManagedBitmap pass through setImageDrawable
 * without that reset. GifDrawable wraps LiGifManagedBitmap images and redraws itself after each
 * frame's duration.
 */
package com.linkedin.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.linkedin.android.imageloader.interfaces.ImageLoader;
import com.linkedin.android.imageloader.interfaces.ImageTransformer;
import com.linkedin.android.imageloader.interfaces.ManagedBitmap;

/**
 * Image view that shows the image at a URL: setImageUrl(url, loader) asks the loader for it and shows it when
 * it arrives, unless another image was asked for in the meantime. The view holds (retains) the
 * image it shows and releases it when it shows something else. Animated images play in a loop. An
 * optional border is drawn inside the view's edges.
 */
public class LiImageView extends ImageView {

    /**
     * Told on the main thread how loading an image ended.
     */
    public interface ImageViewLoadListener {
        void onImageLoaded(ManagedBitmap bitmap, String url);

        void onImageLoadFailed(String url, Exception exception);
    }

    /**
     * Width 0 means no border, because onDraw only draws for widths above 0.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String requestedUrl;
    /**
     * The bitmap this view holds one reference to, or null.
     */
    private ManagedBitmap managedBitmap;
    /**
     * True only while setManagedBitmap calls setImageDrawable, so the override neither clears
     * requestedUrl nor releases managedBitmap.
     */
    private boolean settingManagedImage;

    public LiImageView(Context context) {
        this(context, null);
    }

    public LiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(0);
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader, null, null);
    }

    public void setImageUrl(final String url, ImageLoader imageLoader, final ImageViewLoadListener listener,
                  ImageTransformer transformer) {
        // Set before the empty check, so a null or empty URL also makes any load still running be
        // ignored, while the image shown now stays.
        requestedUrl = url;
        if (url == null || url.length() == 0) {
            if (listener != null) {
                // Called at once, on the caller's thread.
                listener.onImageLoadFailed(url, new IllegalArgumentException("No image URL"));
            }
            return;
        }
        imageLoader.loadImage(url, transformer, new ImageViewLoadListener() {
            @Override
            public void onImageLoaded(ManagedBitmap bitmap, String loadedUrl) {
                // url is the one this call asked for, and requestedUrl may have changed since.
                if (!url.equals(requestedUrl)) {
                    // Another image was asked for meanwhile; this one is not needed.
                    bitmap.retain();
                    // Retaining and then releasing brings a bitmap nobody holds back to a count of
                    // 0; for a LiManagedBitmap, that hands it back to its factory.
                    bitmap.release();
                    return;
                }
                setManagedBitmap(bitmap);
                if (listener != null) {
                    listener.onImageLoaded(bitmap, loadedUrl);
                }
            }

            @Override
            public void onImageLoadFailed(String failedUrl, Exception exception) {
                // Failures of superseded loads are dropped without telling the listener.
                if (listener != null && url.equals(requestedUrl)) {
                    listener.onImageLoadFailed(failedUrl, exception);
                }
            }
        });
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    private void setManagedBitmap(ManagedBitmap bitmap) {
        // The new bitmap is retained before the old one is released, so setting the bitmap already
        // shown never lets its count reach 0 in between.
        bitmap.retain();
        Drawable drawable = bitmap instanceof LiGifManagedBitmap
                ? new GifDrawable((LiGifManagedBitmap) bitmap)
                : new BitmapDrawable(getResources(), bitmap.getBitmap());
        settingManagedImage = true;
        setImageDrawable(drawable);
        settingManagedImage = false;
        // The previous bitmap is released only after the new drawable is in place.
        releaseManagedBitmap();
        managedBitmap = bitmap;
    }

    private void releaseManagedBitmap() {
        if (managedBitmap != null) {
            ManagedBitmap old = managedBitmap;
            // The field is cleared before release, so managedBitmap never points at a released
            // bitmap.
            managedBitmap = null;
            old.release();
        }
    }

    /**
     * Any image set from outside replaces the loaded one, and a load still running is ignored.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (!settingManagedImage) {
            requestedUrl = null;
            releaseManagedBitmap();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Same reset as setImageDrawable: an outside resource ends the current request and drops
        // the loaded bitmap.
        requestedUrl = null;
        releaseManagedBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = borderPaint.getStrokeWidth();
        if (width > 0) {
            // The stroke is centred on the rectangle, so insetting by half the width keeps it
            // inside the view. Width 4 gives a rectangle from 2 to getWidth() - 2, painting 0 to 4
            // and getWidth() - 4 to getWidth().
            float half = width / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }

    /**
     * Draws the current frame of an animated image and asks to be drawn again when the next one is
     * due.
     */
    private static class GifDrawable extends Drawable {
        private final LiGifManagedBitmap gif;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        /**
         * Invalidating makes the host draw again, which calls draw and picks up the current frame.
         */
        private final Runnable nextFrame = new Runnable() {
            @Override
            public void run() {
                invalidateSelf();
            }
        };

        GifDrawable(LiGifManagedBitmap gif) {
            this.gif = gif;
        }

        @Override
        public void draw(Canvas canvas) {
            Bitmap frame = gif.getCurrentBitmap();
            if (frame == null || frame.isRecycled()) {
                return;
            }
            // A null source rectangle draws the whole frame, scaled to the drawable's bounds.
            canvas.drawBitmap(frame, null, getBounds(), paint);
            int index = gif.getCurrentFrameIndex();
            // Each draw schedules the next redraw after this frame's duration, at least 10 ms, so
            // the animation keeps going as long as the drawable is drawn.
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + Math.max(gif.getFrameDuration(index), 10));
        }

        @Override
        public int getIntrinsicWidth() {
            Bitmap first = gif.getBitmap();
            // -1 tells the view that the drawable has no intrinsic size.
            return first == null ? -1 : first.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            Bitmap first = gif.getBitmap();
            return first == null ? -1 : first.getHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Frames can have transparent pixels, so the drawable never reports itself opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }
}

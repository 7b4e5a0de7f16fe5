package com.linkedin.android.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.android.volley.toolbox.ByteArrayPool;
import com.linkedin.android.imageloader.interfaces.IBitmapFactory;
import com.linkedin.android.imageloader.interfaces.ImageDecoder;
import com.linkedin.android.imageloader.interfaces.ImageTransformer;
import com.linkedin.android.imageloader.interfaces.ManagedBitmap;
import com.linkedin.android.logger.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LiImageDecoder implements ImageDecoder {
    public static final Object LOCK = new Object();

    static final String TAG = LiImageDecoder.class.getSimpleName();

    private static final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private final int maxCacheBytes = 100 * 1024 * 1024;
    final Context context;
    final ByteArrayPool byteArrayPool;
    final IBitmapFactory bitmapFactory;

    /**
     * @param context a context whose application context is kept
     * @param byteArrayPool the ByteArrayPool to acquire decoder buffers from
     */
    public LiImageDecoder(Context context, ByteArrayPool byteArrayPool) {
        // Keeping the application context avoids holding a shorter-lived context for the decoder's
        // lifetime.
        this.context = context.getApplicationContext();
        this.byteArrayPool = byteArrayPool;

        // Which factory allocates bitmaps depends on the platform level. The same factory must
        // later release them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bitmapFactory = new PoolingBitmapFactory();
        } else {
            bitmapFactory = new PurgeableBitmapFactory();
        }
    }

    /**
     * Decodes an image from the specified file path into a {@link ManagedBitmap} instance.
     * @param path the path of the image to decode
     * @param requestedSize the requested size of the decoded image
     * @param transformer an optional {@link ImageTransformer}
     * @return the decoded image, or null if it could not be decoded
     */
    @SuppressLint("NewApi")
    @Override
    public ManagedBitmap decodeFromPath(final String path, Pair requestedSize,
            ImageTransformer transformer) {
        return decodeWith(new LiImageDecoder$1(this, path), requestedSize, transformer);
    }

    /**
     * Decodes an image from the specified resource into a {@link ManagedBitmap} instance.
     * @param resId the drawable resource id of the image to decode
     * @param requestedSize the requested size of the decoded image
     * @param transformer an optional {@link ImageTransformer}
     * @return the decoded image, or null if it could not be decoded
     */
    @SuppressLint("NewApi")
    @Override
    public ManagedBitmap decodeFromResource(final @DrawableRes int resId,
            Pair requestedSize, ImageTransformer transformer) {
        return decodeWith(new LiImageDecoder$2(this, resId), requestedSize, transformer);
    }

    /**
     * Decodes an image from the specified byte array into a {@link ManagedBitmap} instance.
     * @param requestedSize the requested size of the decoded image
     * @param transformer an optional {@link ImageTransformer}
     * @return the decoded image, or null if it could not be decoded
     */
    @SuppressLint("NewApi")
    @Override
    public ManagedBitmap decodeFromBytes(final byte[] bytes, Pair requestedSize,
            ImageTransformer transformer) {
        return decodeWith(new LiImageDecoder$3(this, bytes), requestedSize, transformer);
    }

    /**
     * Decodes an image with the given decoder at an approximate requested size.
     * @param decoder the wrapped image decoder to use
     * @param requestedSize the requested size of the decoded image, or null to size it to the display
     * @param transformer an optional {@link ImageTransformer}
     * @return the decoded image, or null if it could not be decoded
     */
    @SuppressLint("NewApi")
    private synchronized ManagedBitmap decodeWith(LiImageDecoder$Decoder decoder,
            Pair<Integer, Integer> requestedSize, ImageTransformer transformer) {
        byte[] decoderBuffer = null;
        Bitmap bitmap = null;

        // Set up basic decoder options
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Read input stream header
        int orientation = 0;
        InputStream inputStream = null;
        try {
            // Read stream header info
            try {
                inputStream = decoder.openStream();
            } catch (IOException e) {
                Log.e(TAG, "Could not open input stream", e);
                return null;
            }
            // The stream is parsed twice before decoding. Marking lets resetStream rewind it,
            // provided no more than maxCacheBytes have been read since the mark.
            inputStream.mark(maxCacheBytes);
            LiImageHeaderParser$ImageType imageType = decoder.parseImageType(inputStream);

            // Set bitmap config from image type
            if (imageType == LiImageHeaderParser$ImageType.UNKNOWN) {
                Log.d(TAG, "Could not determine image type from header. Falling back to ARGB_8888");
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            } else {
                // Images without alpha decode to RGB_565 at 2 bytes per pixel instead of 4.
                options.inPreferredConfig = imageType.hasAlpha()
                        ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            }

            // Reset stream and read image orientation
            try {
                inputStream = resetStream(decoder, inputStream);
            } catch (IOException e) {
                Log.e(TAG, "Could not open reset input stream", e);
                return null;
            }
            orientation = decoder.parseOrientation(inputStream);

            // Reset stream
            try {
                // The orientation parse consumed bytes, so the stream is rewound again before the
                // GIF decoder reads it.
                inputStream = resetStream(decoder, inputStream);
            } catch (IOException e) {
                Log.e(TAG, "Could not open reset input stream", e);
                return null;
            }

            // If we have a GIF
            if (imageType == LiImageHeaderParser$ImageType.GIF) {
                GifDecoder gifDecoder = new GifDecoder(bitmapFactory, byteArrayPool);
                if (gifDecoder.readHeader(inputStream)) {
                    gifDecoder.readFrames(inputStream);

                    // If there are no frames, return null
                    if (gifDecoder.getFrameCount() == 0) {
                        Log.d(TAG, "Decoded GIF did not contain any frames");
                        return null;
                    }

                    return new LiGifManagedBitmap(gifDecoder.getBitmap(), bitmapFactory,
                            gifDecoder.getFrames());
                } else {
                    Log.d(TAG, "Error decoding GIF image");
                    return null;
                }
            }

            // Get image bounds
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated. The bounds come from the source, not from inputStream.
            decoder.readBounds(options);
            int width = options.outWidth;
            int height = options.outHeight;

            // Calculate the target size
            int targetWidth, targetHeight;
            if (requestedSize != null) {
                targetWidth = requestedSize.first;
                targetHeight = requestedSize.second;
            } else {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                // With no requested size, the display's larger side is the target on both axes.
                int landscapeWidth = Math.max(metrics.heightPixels, metrics.widthPixels);
                int landscapeHeight = Math.max(metrics.heightPixels, metrics.widthPixels);
                targetWidth = computeTargetSize(landscapeWidth, landscapeHeight, width, height);
                targetHeight = computeTargetSize(landscapeHeight, landscapeWidth, height, width);
            }

            // Decode the final bitmap
            options.inJustDecodeBounds = false;
            // A 16 KiB scratch buffer from the pool. It goes back to the pool in the finally
            // block.
            decoderBuffer = byteArrayPool.getBuf(16 * 1024);
            options.inTempStorage = decoderBuffer;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                options.inPreferQualityOverSpeed = false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                options.inMutable = true;
            }
            if (options.inPreferredConfig != Bitmap.Config.ARGB_8888) {
                // Dithering reduces banding when decoding to RGB_565.
                options.inDither = true;
            }
            // inSampleSize must be set after the bounds are known, since it is computed from them.
            options.inSampleSize = computeSampleSize(width, height, targetWidth, targetHeight);
            bitmap = decoder.decodeBitmap(options);

            // Rotate bitmap if necessary
            if (bitmap != null && orientation != ExifInterface.ORIENTATION_NORMAL
                    && orientation != ExifInterface.ORIENTATION_UNDEFINED) {
                Matrix m = Utils.getOrientationMatrix(orientation);
                if (!m.isIdentity()) {
                    RectF boundingRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // mapRect gives the rotated bounds. For example, a 90° turn of 400×300 yields
                    // 300×400, and left/top may become negative.
                    m.mapRect(boundingRect);
                    int rotatedWidth = Math.round(boundingRect.width());
                    int rotatedHeight = Math.round(boundingRect.height());
                    Bitmap rotatedBitmap = bitmapFactory.createBitmap(rotatedWidth, rotatedHeight,
                            bitmap.getConfig());
                    // Shifting by the negative corner keeps the rotated image inside the canvas.
                    m.postTranslate(-boundingRect.left, -boundingRect.top);
                    Canvas c = new Canvas(rotatedBitmap);
                    c.drawBitmap(bitmap, m, paint);
                    c.setBitmap(null);
                    // The original is released only when the factory gave back a different bitmap.
                    if (rotatedBitmap != bitmap) {
                        bitmapFactory.releaseBitmap(bitmap);
                        bitmap = rotatedBitmap;
                    }
                }
            }

            // Transform the bitmap if necessary
            if (transformer != null && bitmap != null) {
                bitmap = transformer.transform(bitmap, bitmapFactory);
            }

            // Return the managed bitmap
            if (bitmap != null) {
                return new LiManagedBitmap(bitmap, bitmapFactory);
            }

        } finally {
            // Runs on every return path. inputStream may be a stream that resetStream reopened.
            byteArrayPool.returnBuf(decoderBuffer);
            closeStream(inputStream);
        }

        return null;
    }

    /**
     * Rewinds to the mark when possible, otherwise closes and reopens the source. It re-marks so
     * that a later reset also works.
     */
    private InputStream resetStream(LiImageDecoder$Decoder decoder, InputStream inputStream)
            throws FileNotFoundException {
        // Reset and mark the input stream
        if (inputStream.markSupported()) {
            try {
                inputStream.reset();
            } catch (IOException e) {
                Log.e(TAG, "Error resetting input stream", e);
                closeStream(inputStream);
                inputStream = decoder.openStream();
            }
            inputStream.mark(maxCacheBytes);
        } else {
            closeStream(inputStream);
            inputStream = decoder.openStream();
        }
        return inputStream;
    }

    private void closeStream(final InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing input stream", e);
            }
        }
    }

    /**
     * Given an approximate image target size and the image's dimensions, this method calculates
     * and returns an exact target size for the image.
     * @param approxWidth approximated target width
     * @param approxHeight approximate target height
     * @param width the image's width
     * @param height the image's height
     * @return the exact target size
     */
    private static int computeTargetSize(int approxWidth, int approxHeight, int width, int height) {
        // Both zero: keep the image width. Width zero: scale the image width by the height ratio.
        // Both set: fit inside the box keeping the aspect ratio. For example, box 1000×800 and
        // image 2000×2000 give ratio 1.0 and width 800.
        if (approxWidth == 0 && approxHeight == 0) {
            return width;
        } else if (approxWidth == 0) {
            return (int) ((double) width * (approxHeight / (double) height));
        } else if (approxHeight != 0) {
            double ratio = height / (double) width;
            if (approxWidth * ratio > approxHeight) {
                return (int) (approxHeight / ratio);
            }
        }

        return approxWidth;
    }

    /**
     * Computes the sample size needed to load the bitmap with dimensions (width, height) into a
     * view with dimensions (targetWidth, targetHeight). The algorithm attempts to find the largest
     * sample size, in order to minimize the source image resolution while still producing an image
     * that has the same resolution as the target view.
     * @param width the width of the bitmap (in pixels)
     * @param height the height of the bitmap (in pixels)
     * @param targetWidth the width of the view where the bitmap will be displayed (in pixels)
     * @param targetHeight the height of the view where the bitmap will be displayed (in pixels)
     * @return the largest power of two sample size
     */
    private static int computeSampleSize(int width, int height, int targetWidth, int targetHeight) {
        // The smaller axis ratio keeps both dimensions at or above the target. For example,
        // 4000×3000 into 1000×1000 gives min(4, 3) = 3, and the result is 2.
        double inverseSampleSize = Math.min((double) width / (double) targetWidth,
                (double) height / (double) targetHeight);

        // Round down to a power of two.
        float sampleSize = 1;
        while (sampleSize * 2 <= inverseSampleSize) {
            sampleSize *= 2;
        }

        return (int) sampleSize;
    }

}

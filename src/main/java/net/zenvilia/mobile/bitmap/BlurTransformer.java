package net.zenvilia.mobile.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.linkedin.android.imageloader.interfaces.IBitmapFactory;
import com.linkedin.android.imageloader.interfaces.ImageTransformer;

/**
 * Blurs a decoded image, as a backdrop: it is shrunk to a tenth with filtering and drawn back
 * stretched, three times over.
 */
public class BlurTransformer implements ImageTransformer {

    @Override
    public Bitmap transform(Bitmap bitmap, IBitmapFactory bitmapFactory) {
        final Bitmap blurred = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas = new Canvas(blurred);
        final Rect rect = new Rect(0, 0, blurred.getWidth(), blurred.getHeight());
        for (int i = 0; i < 3; i++) {
            final Bitmap small = Bitmap.createScaledBitmap(blurred,
                    Math.max(blurred.getWidth() / 10, 1), Math.max(blurred.getHeight() / 10, 1), true);
            canvas.drawBitmap(small, null, rect, null);
        }
        bitmapFactory.releaseBitmap(bitmap);
        return blurred;
    }
}

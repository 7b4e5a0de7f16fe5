package net.zenvilia.mobile.bitmap;

import android.graphics.Bitmap;

import com.linkedin.android.imageloader.interfaces.IBitmapFactory;
import com.linkedin.android.imageloader.interfaces.ImageTransformer;

/**
 * Gives a decoded image the stacked-cards look of StackTransformation at the given size, or leaves
 * it as it is when stacked is false.
 */
public class StackTransformer implements ImageTransformer {
    private final float width;
    private final float height;
    private final boolean stacked;

    public StackTransformer(float width, float height, boolean stacked) {
        this.width = width;
        this.height = height;
        this.stacked = stacked;
    }

    @Override
    public Bitmap transform(Bitmap bitmap, IBitmapFactory bitmapFactory) {
        return stacked ? new StackTransformation(width, height).transform(bitmap) : bitmap;
    }
}

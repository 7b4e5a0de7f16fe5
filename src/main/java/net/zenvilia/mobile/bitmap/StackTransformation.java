package net.zenvilia.mobile.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Transformation;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;

/**
 * Adds blurred stack image effect on top of regular image using extracted bitmap as the source.
 */
public class StackTransformation implements Transformation {
  /**
   * Opacities of the two stacked layers: 0.55 * 255 truncates to 140 and 0.35 * 255 to 89.
   */
  private static final float ALPHA_1 = 0.55f;
  private static final float ALPHA_2 = 0.35f;

  /**
   * Null means the output takes the source's own dimension.
   */
  private Float mWidth;
  private Float mHeight;

  public StackTransformation() {
    // No-op.
  }

  public StackTransformation(final float width, final float height) {
    mWidth = width;
    mHeight = height;
  }

  @Override
  public Bitmap transform(final Bitmap source) {
    final Resources resources = App.getContext().getResources();

    final float verticalOffset = resources.getDimension(R.dimen.stack_height_step);
    final float horizontalOffset = resources.getDimension(R.dimen.stack_width_step);

    final float width = mWidth == null ? source.getWidth() : mWidth;
    final float height = mHeight == null ? source.getHeight() : mHeight;

    final Drawable image = new BitmapDrawable(resources, source);

    final Bitmap bitmap = Bitmap.createBitmap(
            (int) width,
            (int) height,
            Bitmap.Config.ARGB_8888
    );

    final Canvas canvas = new Canvas(bitmap);
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    paint.setColor(resources.getColor(R.color.stack_stroke));
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(resources.getDimension(R.dimen.stack_stroke_width));

    // Draw the image.
    final Rect biggestRect = new Rect(
            0,
            (int) verticalOffset * 2,
            (int) width,
            (int) height
    );
    // The image fills the area below two offset steps, which leaves room for the stack layers. The
    // offset is truncated before doubling, so 2.5 gives 4, not 5.
    image.setBounds(biggestRect);
    image.draw(canvas);
    canvas.drawRect(biggestRect, paint);

    // Draw the topmost blurred rectangle.
    final Rect topRect = new Rect(0, 0, image.getIntrinsicWidth(), (int) verticalOffset);
    final Rect alphaRect = new Rect(
            (int) horizontalOffset,
            (int) verticalOffset,
            (int) (width - horizontalOffset),
            (int) (2 * verticalOffset)
    );
    // This colour's alpha also sets the opacity of the bitmap drawn with this paint.
    paint.setColor(Color.argb((int) (ALPHA_1 * 255), 0, 0, 0));

    // Blur the top rectangle.
    final Bitmap topBitmap = Bitmap.createBitmap(
            ((BitmapDrawable) image).getBitmap(),
            0,
            0,
            image.getIntrinsicWidth(),
            (int) verticalOffset
    );
    final Bitmap blurredBitmap = Bitmap.createBitmap(
            topBitmap.getWidth(),
            topBitmap.getHeight(),
            Bitmap.Config.ARGB_8888
    );
    // The strip is copied from the source's top band, so the source must be at least
    // verticalOffset tall.
    blur(topBitmap, blurredBitmap);

    // This is the middle layer: the blurred strip stretched into a band inset by one horizontal
    // step.
    canvas.drawBitmap(blurredBitmap, topRect, alphaRect, paint);
    // The paint is shared, so the stroke colour must be restored or the outline takes the
    // translucent black.
    paint.setColor(resources.getColor(R.color.stack_stroke));
    drawTop3(canvas, alphaRect, paint);

    // Draw the smallest translucent rectangle behind the blurred one.
    final Rect topRect2 = new Rect(
            (int) (2 * horizontalOffset),
            0,
            (int) (width - 2 * horizontalOffset),
            (int) (verticalOffset)
    );
    // This is the back layer, inset by two steps at 35% opacity. It reuses the same blurred strip.
    paint.setColor(Color.argb((int) (ALPHA_2 * 255), 0, 0, 0));
    if (blurredBitmap != null) {
      canvas.drawBitmap(blurredBitmap, topRect, topRect2, paint);
    }
    paint.setColor(resources.getColor(R.color.stack_stroke));
    drawTop3(canvas, topRect2, paint);

    // Picasso requires the input to be recycled when a new bitmap is returned. This must stay
    // after the last read of source.
    source.recycle();

    return bitmap;
  }

  /**
   * The key includes width and height, so instances differing only in size get separate Picasso
   * cache entries.
   */
  @Override public String key() {
    return "stack(" + mWidth + "," + mHeight + ")";
  }

  /**
   * Draws incomplete rectangle (only 3 stripes).
   *
   * @param canvas Canvas to use.
   * @param rect   Rectangle bounds.
   * @param paint  Paint to use.
   */
  private void drawTop3(final Canvas canvas, final Rect rect, final Paint paint) {
    // Three segments: left side, top edge and right side. The bottom edge stays open because the
    // layer below covers it.
    final float points[] = {
            rect.left, rect.bottom, rect.left, rect.top,
            rect.left, rect.top, rect.right, rect.top,
            rect.right, rect.top, rect.right, rect.bottom
    };
    canvas.drawLines(points, paint);
  }

  /**
   * Repeatedly scales the bitmap down and draws it back over itself to blur it.
   * NB: Slow.
   *
   * @param bitmap A bitmap to blur in place. The scaled bitmap is created from it.
   */
  private void scaleBlur(final Bitmap bitmap) {
    // Each pass shrinks to a fifth with filtering (at least 3 px) and stretches back, e.g. 100x20
    // becomes 20x4. The bitmap must be mutable.
    int numberOfScalings = 16;
    for (int i = 0; i < numberOfScalings; i++) {
      final Bitmap newBitmap = Bitmap.createScaledBitmap(
              bitmap,
              Math.max(bitmap.getWidth() / 5, 3),
              Math.max(bitmap.getHeight() / 5, 3),
              true
      );
      final Canvas bitmapCanvas = new Canvas(bitmap);
      final Rect bitmapRect = new Rect(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());

      bitmapCanvas.drawBitmap(newBitmap, null, bitmapRect, null);
    }
  }

  @SuppressWarnings("SameParameterValue")
  private void blur(final Bitmap inputBitmap, final Bitmap outputBitmap) {
    // The output is a fresh mutable bitmap, so the copy can be blurred in place and the input left
    // untouched.
    final Canvas inputCanvas = new Canvas(outputBitmap);
    inputCanvas.drawBitmap(inputBitmap, 0, 0, null);
    scaleBlur(outputBitmap);
  }

}

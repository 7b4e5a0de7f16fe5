/*
 * An image view that sizes itself to a width-to-height ratio and can draw a thin link-colored
 * border when it is a selected thumbnail. The ratio comes from the aspectRatio XML attribute,
 * which defaults to the slide ratio, or from setAspectRatio. onMeasure uses the ratio with the
 * static margin-aware helpers to derive the free dimension from the fixed one.
 */
package net.zenvilia.mobile.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.linkedin.android.imageloader.LiImageView;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;

public class SlideImageView extends LiImageView {
  private boolean selected;
  private boolean thumbnail;
  private float aspectRatio;
  
  public SlideImageView(Context context) {
    this(context, null);
  }

  public SlideImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    selected = false;
    thumbnail = false;
  }
  
  public void setIsThumbnail(boolean isThumbnail) {
    thumbnail = isThumbnail;
  }
  
  /**
   * The border shows only when both flags are set, and setIsThumbnail does not redraw it, so call
   * setIsThumbnail before setIsSelected.
   */
  public void setIsSelected(boolean isSelected) {
    selected = isSelected;
    if (selected && thumbnail) {
      setBorderWidth(getResources().getDimension(R.dimen.border_width_thin));
      setBorderColor(getResources().getColor(R.color.link));
    } else {
      setBorderWidth(0);
    }
  }
  
  /**
   * Takes effect on the next measure pass; this setter does not request one.
   */
  public void setAspectRatio(float ratio) {
    aspectRatio = ratio;
  }
  
  /**
   * Ratios are width over height: 4/3 is wider than tall, and 17/22 is taller than wide.
   */
  public static float getSlideAspectRatio() {
    return 4.f / 3.f;
  }
  
  public static float getDocumentAspectRatio() {
    return 17.f / 22.f;
  }

  public SlideImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlideImageView, 0, 0);
    try {
      aspectRatio = a.getFloat(R.styleable.SlideImageView_aspectRatio, getSlideAspectRatio());
    } finally {
      // Recycling in finally releases the TypedArray even if the read throws.
      a.recycle();
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    
    // Only when exactly one dimension is fixed is the other one derived; if both or neither are
    // exact, the specs pass through unchanged.
    if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = heightFromWidth(width, aspectRatio);
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    } else if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
      int height = MeasureSpec.getSize(heightMeasureSpec);
      int width = widthFromHeight(height, aspectRatio);
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    }
    
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  /**
   * The vertical margin is kept out of the scaling: with margin 8, height 316 and ratio 4/3, (316
   * - 16) * 4/3 = 400, plus 16 gives 416.
   */
  public static int widthFromHeight(int height, float ratio) {
    int margin = (int) App.getInstance().getResources().getDimension(R.dimen.slideshow_item_vertical_margin);
    height -= margin * 2;
    return (int) (margin * 2 + height * ratio);
  }

  /**
   * Inverse of widthFromHeight: with margin 8, width 416 and ratio 4/3, (416 - 16) / (4/3) = 300,
   * plus 16 gives 316.
   */
  public static int heightFromWidth(int width, float ratio) {
    int margin = (int) App.getInstance().getResources().getDimension(R.dimen.slideshow_item_vertical_margin);
    width -= margin * 2;
    return (int) (margin * 2 + width / ratio);
  }  
}

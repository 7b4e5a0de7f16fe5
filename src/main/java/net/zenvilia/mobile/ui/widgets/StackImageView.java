/*
 * Draws an image as the front card of a stack, with two narrower strips above it standing in for
 * cards behind. createStackedImage renders the whole composite once into mStackedImage. It is
 * rebuilt only when the view size changes or setImageDrawable swaps the drawable and clears that
 * cache. loadImage fetches the bitmap through BitmapLoader, and the placeholder is drawn until it
 * arrives. The shown drawable is marked in use and released when it is replaced or the view
 * detaches.
 */
package net.zenvilia.mobile.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.bitmap.BitmapLoader;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

public class StackImageView extends View {
	private static final String TAG = "StackImageView";

	private static final int BLUR_RADIUS = 15;

	private static final float ALPHA_1 = 0.55f;
	private static final float ALPHA_2 = 0.35f;

	private Drawable mPlaceHolder;
	private Bitmap mStackedImage;
	
	private CacheableBitmapDrawable mDrawable;
	private BitmapLoader.LoadBitmapTask mLoadTask;

	public StackImageView(Context context) {
		this(context, null);
	}

	public StackImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StackImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}

	private void setup() {
		mPlaceHolder = getResources().getDrawable(R.drawable.search_result_default);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The composite is rebuilt lazily, so the first draw and any resize pay for the blur.
		if(mStackedImage == null || mStackedImage.getWidth() != getWidth()
				|| mStackedImage.getHeight() != getHeight()) {
			createStackedImage(getWidth(), getHeight());
		}
		
		canvas.drawBitmap(mStackedImage, 0f, 0f, null);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setImageDrawable(null);
		cancelLoadTask();
	}

	private void createStackedImage(int width, int height) {
		float stackHeightStep = getResources().getDimension(
				R.dimen.stack_height_step);
		float stackWidthStep = getResources().getDimension(
				R.dimen.stack_width_step);

		float mainWidth = width;
		// The front image spans the full width but only the height below two strip heights; for
		// example, height 200 with a step of 10 leaves 180.
		float mainHeight = height - 2 * stackHeightStep;

		float stackedWidth_1 = width - 2 * stackWidthStep;
		float stackedWidth_2 = stackedWidth_1 - 2 * stackWidthStep;

		Drawable mainDrawable = (mDrawable == null) ? 
				mPlaceHolder : new BitmapDrawable(getResources(), mDrawable.getBitmap());

		Bitmap stackedImage = Bitmap.createBitmap(width,
				height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(stackedImage);
		
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(getResources().getColor(R.color.stack_stroke));
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(getResources().getDimension(R.dimen.stack_stroke_width));

		// draw the main image
		Rect dest = new Rect(0, (int) stackHeightStep * 2, width, height);
		mainDrawable.setBounds(dest);
		mainDrawable.draw(canvas);
		canvas.drawRect(dest, p);

		// draw the middle (second) stripe image
		Rect src = new Rect(0, 0, mainDrawable.getIntrinsicWidth(), (int) (mainDrawable
				.getIntrinsicHeight()
				* stackHeightStep / mainHeight));

		// src is the number of image rows one strip height stands for after scaling into
		// mainHeight; an intrinsic height of 360, a step of 10 and a mainHeight of 180 give 20
		// rows.
		dest = new Rect((int) stackWidthStep, (int) stackHeightStep,
				(int) (width - stackWidthStep), (int) (2 * stackHeightStep));

		Bitmap blurPart_2 = null;
		// Strips are filled only when the drawable is a BitmapDrawable; otherwise they are just
		// outlined.
		if (mainDrawable instanceof BitmapDrawable) {
			// For this bitmap only the paint's alpha matters: 255 * 0.55 truncates to 140, so the
			// strip is drawn as a faded copy.
			p.setColor(Color.argb((int) (255 * ALPHA_1), 0, 0, 0));
			// The strip image comes from the top rows of the source bitmap covered by src.
			Bitmap b = Bitmap.createBitmap(
					((BitmapDrawable) mainDrawable).getBitmap(), 0, 0,
					mainDrawable.getIntrinsicWidth(), Math.max(src.height(), 1));

			blurPart_2 = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
			blur(b, blurPart_2);
			canvas.drawBitmap(blurPart_2, src, dest, p);
		}

		p.setColor(getResources().getColor(R.color.stack_stroke));
		drawTop3(canvas, dest, p);

		// draw the first stripe
		dest = new Rect((int) (2 * stackWidthStep), 0,
				(int) (width - 2 * stackWidthStep), (int) stackHeightStep);

		// The back strip reuses the same blurred rows at alpha 89 (255 * 0.35) and is inset two
		// steps on each side.
		if (mainDrawable instanceof BitmapDrawable) {
			p.setColor(Color.argb((int) (255 * ALPHA_2), 0, 0, 0));
			if(blurPart_2 != null) {
				canvas.drawBitmap(blurPart_2, src, dest, p);
			}
		}

		p.setColor(getResources().getColor(R.color.stack_stroke));
		drawTop3(canvas, dest, p);
		
		mStackedImage = stackedImage;
	}

	/**
	 * Draws three segments: up the left edge, across the top and down the right edge. The bottom
	 * stays open where the strip meets the layer below.
	 */
	private void drawTop3(Canvas canvas, Rect dest, Paint paint) {
		float[] pts = { 
				dest.left, dest.bottom, 
				dest.left, dest.top,
				dest.left, dest.top,
				dest.right, dest.top,
				dest.right, dest.top, 
				dest.right, dest.bottom };
		canvas.drawLines(pts, paint);
	}

	/**
	 * Makes sixteen passes, each scaling down to a fifth (at least 3 pixels) with filtering and
	 * stretching back in place. A 200x20 strip goes to 40x4 each time, and its own size never
	 * changes.
	 */
	private void scaleBlur(Bitmap bmpSource) { 
		int mDw, mDh;
		for (int i = 0; i < 16; i++) {
			mDw = Math.max(bmpSource.getWidth() / 5, 3);
			mDh = Math.max(bmpSource.getHeight() / 5, 3);
			Bitmap bmpTmp = Bitmap.createScaledBitmap(bmpSource, mDw, mDh, true);
	
			Canvas c = new Canvas(bmpSource);
			Rect rect = new Rect(0, 0, c.getWidth(), c.getHeight());
			c.drawBitmap(bmpTmp, null, rect, null);
		}
	}

	private void blur(Bitmap src, Bitmap dest) {
		Canvas c = new Canvas(dest);
		c.drawBitmap(src, 0, 0, null);

		scaleBlur(dest);
	}
	
	public void loadImage(String url) {
		// The previous load is cancelled and the placeholder is shown before the new request
		// starts.
		cancelLoadTask();
		setImageDrawable(null);
		
		mLoadTask = BitmapLoader.loadFromNetwork(url, new BitmapLoader.OnBitmapLoadedListener() {
			@Override
			public void OnBitmapLoaded(CacheableBitmapDrawable result) {
				setImageDrawable(result);
			}
		});
	}
	
	/**
	 * Unset and then set run even for the same drawable, which ends still marked in use; the cache
	 * is cleared only on a real change.
	 */
	private void setImageDrawable(CacheableBitmapDrawable drawable) {
		onDrawableUnset(mDrawable);
		onDrawableSet(drawable);
		
		if(drawable != mDrawable) {
	        mDrawable = drawable;
			mStackedImage = null;
	        invalidate();
		}
	}
	
	private void cancelLoadTask() {
		if(mLoadTask != null) {
			mLoadTask.cancel();
			mLoadTask = null;
		}
	}
	
	private static void onDrawableSet(Drawable drawable) {
		if(drawable instanceof CacheableBitmapDrawable) {
			((CacheableBitmapDrawable) drawable).setBeingUsed(true);
		}
	}

	private static void onDrawableUnset(Drawable drawable) {
		if(drawable instanceof CacheableBitmapDrawable) {
			((CacheableBitmapDrawable) drawable).setBeingUsed(false);
		}
	}

}

package net.zenvilia.mobile.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view pager that, when its height is measured as wrap-content, takes its height
 * from its first child, so it doesn't end up with a 0px height.
 */
public class HeightWrappingViewPager extends ViewPager {
    public HeightWrappingViewPager(Context context) {
        this(context, null);
    }

    public HeightWrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass sets the measured width and the available height that the child is
        // measured against.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if ( View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST ) {
            // wrap-content height: size the pager to its first child
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            int widthMeasure = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);

            if (getChildCount()>0) {
                View child = getChildAt(0);

                // Let's measure the child
                child.measure(widthMeasure, MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
                // With no children, h keeps the height from the first pass.
                h = child.getMeasuredHeight();
            }

            // finally, measure the viewpager
            int hMeasure = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
            // Measured again so the pager is exactly as tall as the child at index 0.
            super.onMeasure(widthMeasure, hMeasure);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from ViewPager is printed and the event is reported as not
        // handled, instead of propagating.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}

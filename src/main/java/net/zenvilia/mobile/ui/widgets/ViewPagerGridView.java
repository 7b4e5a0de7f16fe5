/*
 * Grid that declines to intercept a touch gesture once its sideways travel dominates, so the grid
 * does not claim mostly horizontal moves for itself. It sums absolute horizontal and vertical
 * travel since the last down event and compares their ratio to a threshold from XML or setXYRatio.
 */
package net.zenvilia.mobile.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import net.zenvilia.mobile.R;

/**
 * GridView that is used inside a ViewPager (disambiguates touch events).
 */
public class ViewPagerGridView extends GridView {

    private float xyRatio;
    private float lastX, lastY, totalDx, totalDy;

    public ViewPagerGridView(Context context) {
        this(context, null);
    }

    public ViewPagerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This uses the list view's styleable.
        final TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ViewPagerListView, 0, 0);
        try {
            // Defaults to 1 when the attribute is absent, so horizontal travel merely has to
            // exceed vertical travel.
            xyRatio = array.getFloat(R.styleable.ViewPagerListView_xyRatio, 1f);
        } finally {
            array.recycle();
        }
    }

    public void setXYRatio(float ratio) {
        xyRatio = ratio;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDx = 0;
                totalDy = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getX();
                float curY = event.getY();
                // Added as absolute steps, so back-and-forth motion accumulates instead of
                // cancelling out.
                totalDx += Math.abs(curX - lastX);
                totalDy += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // With ratio 1, totalDx 30 and totalDy 10 give 3, so it returns false. If totalDy
                // is 0, a positive totalDx gives an infinite quotient, which also returns false,
                // while both being 0 gives NaN, which fails the test and falls through to the
                // GridView.
                if (totalDx / totalDy > xyRatio) {
                    return false;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}

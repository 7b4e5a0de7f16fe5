/*
 * A SwipeRefreshLayout that holds back from intercepting a gesture once its horizontal travel
 * outweighs its vertical travel by more than xyRatio. Horizontal drags then reach child views
 * instead of starting a refresh. The ratio comes from the ViewPagerListView_xyRatio attribute
 * (default 1.0), or from setXYRatio. Per-gesture totals are reset on each down event and added to
 * on each move.
 */
package net.zenvilia.mobile.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.zenvilia.mobile.R;

public class HorizontallyScrollableSwipeRefrehLayout extends SwipeRefreshLayout {
    /**
     * Total absolute movement along each axis since the last down event; direction changes add up
     * rather than cancel out.
     */
    private float totalDx;
    private float totalDy;
    private float lastX;
    private float lastY;
    private float xyRatio;

    public HorizontallyScrollableSwipeRefrehLayout(Context context) {
        this(context, null);
    }

    public HorizontallyScrollableSwipeRefrehLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attrsArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ViewPagerListView, 0, 0);

        try {
            // A default of 1.0 means a gesture counts as horizontal as soon as its x travel
            // exceeds its y travel.
            xyRatio = attrsArray.getFloat(R.styleable.ViewPagerListView_xyRatio, 1.0f);
        } finally {
            attrsArray.recycle();
        }
    }

    public void setXYRatio(float xyRatio) {
        this.xyRatio = xyRatio;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts the totals from zero at the touch point.
                totalDx = 0.0f;
                totalDy = 0.0f;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // Absolute deltas, so a 10px move left and then 10px right adds 20 to totalDx.
                totalDx += Math.abs(currentX - lastX);
                totalDy += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                // Float division: with no vertical travel yet, any x movement gives Infinity and
                // the gesture is passed on, while 0/0 gives NaN, which compares false and falls to
                // super. For example, dx 30 and dy 10 give 3.0 > 1.0, so it returns false.
                if (totalDx / totalDy > xyRatio) {
                    // Don't handle horizontal moves
                    return false;
                }
        }

        return super.onInterceptTouchEvent(event);
    }
}

package net.zenvilia.mobile.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.ui.widgets.SlideImageView;

/**
 * Thumbnail pager that sizes its own height from an aspect ratio when it isn't given an exact height.
 */
public class ThumbnailPager extends ViewPager {
    /**
     * Width/height ratio used to derive the height; stays 0 until setAspectRatio is called.
     */
    private float aspectRatio;
    /**
     * Set once the user has settled on the second page, so onSwiped fires at most once until
     * setSwipedState resets it.
     */
    boolean swiped = false;
    ThumbnailPager$Listener listener;
    private GestureDetector gestureDetector = new GestureDetector(getContext(),
        new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (listener != null) {
                listener.onTapped(ThumbnailPager.this);
            }
            return true;
        }
    });

    /**
     * Code-only constructor; takes the same path as layout inflation, with no attributes.
     */
    public ThumbnailPager(Context context) {
        this(context, null);
    }

    public ThumbnailPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Reports only once scrolling has come to rest on page 1, so a drag that snaps
                // back to page 0 never counts.
                if (state == ViewPager.SCROLL_STATE_IDLE && !swiped && getCurrentItem() == 1) {
                    swiped = true;
                    if (listener != null) {
                        listener.onSwiped();
                    }
                }
            }
        });
    }

    /** Sets whether the pager has already been swiped to its second page. */
    public void setSwipedState(boolean swiped) {
        this.swiped = swiped;
    }

    /**
     * Sets the width/height aspect ratio used to compute the pager's height when the height
     * isn't measured exactly.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setListener(ThumbnailPager$Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the detector consumes a tap-up, the pager's own touch handling is skipped for that
        // event.
        return gestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY height from the parent is kept as is; only AT_MOST or UNSPECIFIED heights are
        // replaced.
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            // Derive the height from the width left between the card margins
            Resources resources = App.getInstance().getResources();
            int card_margin = (int) resources.getDimension(R.dimen.card_margin);
            // E.g. a 720px width with a 16px card_margin leaves 688px for computing the height.
            int availableSpace = View.MeasureSpec.getSize(widthMeasureSpec) - card_margin * 2;
            int height = SlideImageView.heightFromWidth(availableSpace, aspectRatio);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Always claims it can scroll either way, whatever the current page.
        return true;
    }
}

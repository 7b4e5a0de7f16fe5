package net.zenvilia.mobile.ui.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.zenvilia.mobile.R;

/**
 * Tooltip widget with an arrow that follows an anchor view.
 */
public class TooltipWidget extends LinearLayout {

    /**
     * The open-count tooltip limit. Tooltips are shown while "pref_app_open_count" is 0 to 3 and
     * hidden from 4 on.
     */
    private static final int APP_OPEN_COUNT_TOOLTIP_PREF_LIMIT = 3;

    private final View arrow;
    private final TextView text;
    private final TextView dismissButton;

    private String prefKey;

    private OnDismissListener dismissListener;

    private View trackedAnchor;

    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public TooltipWidget(Context context) {
        this(context, null);
    }

    public TooltipWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TooltipWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.tooltip, this);

        arrow = findViewById(R.id.arrow);
        text = (TextView) findViewById(R.id.tooltip_text);
        dismissButton = (TextView) findViewById(R.id.button_dismiss);

        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * @return {@code true} if arrow has been moved
     */
    private boolean moveArrow(int xPosition) {
        final LayoutParams layoutParams = (LayoutParams) arrow.getLayoutParams();
        // The arrow's right edge lands on xPosition. For example, an anchor centre at 200 and an
        // arrow 24 wide give a left margin of 176. Before layout the arrow width is 0, so the left
        // edge lands there instead.
        int leftMargin = xPosition - arrow.getWidth();
        // Layout params are reassigned only on a real change, because setLayoutParams requests a
        // new layout and the next pre-draw would run this again.
        if (leftMargin != layoutParams.leftMargin) {
            layoutParams.leftMargin = leftMargin;
            arrow.setLayoutParams(layoutParams);
            return true;
        }
        return false;
    }

    /**
     * Tracks the anchor view to move tooltip arrow
     */
    public void trackAnchor(final View anchor) {
        // A new call replaces the previous anchor. Tracking pauses while this tooltip is detached
        // and ends on dismiss.
        stopTracking();
        trackedAnchor = anchor;
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                final int anchorLocation[] = new int[2];
                anchor.getLocationOnScreen(anchorLocation);
                // Moves the arrow only if needed, and skips this draw when it moved
                return !moveArrow(anchorLocation[0] + anchor.getWidth() / 2);
            }
        };
        anchor.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (trackedAnchor != null) {
            removePreDrawListener();
            trackedAnchor.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removePreDrawListener();
        super.onDetachedFromWindow();
    }

    private void removePreDrawListener() {
        if (trackedAnchor != null) {
            final ViewTreeObserver observer = trackedAnchor.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(preDrawListener);
            }
        }
    }

    private void stopTracking() {
        removePreDrawListener();
        trackedAnchor = null;
        preDrawListener = null;
    }

    public void setText(CharSequence text) {
        this.text.setText(text);
    }

    public void setPref(String pref) {
        this.prefKey = pref;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    final void dismiss() {
        stopTracking();
        // With a null or empty key nothing is persisted, and only the listener is notified.
        if (!TextUtils.isEmpty(prefKey)) {
            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            // Storing false under the key makes shouldShow return false for that key from now on.
            editor.putBoolean(prefKey, false);
            editor.apply();
        }

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public static boolean shouldShow(Context context, String pref) {
        // Without a key, only the open-count limit decides.
        if (TextUtils.isEmpty(pref)) {
            return !isOpenCountExceeded(context);
        }

        // Only shows if preference hasn't been set yet
        boolean show = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(pref, true);
        // Hidden once the app has been opened more often than the limit
        return show && !isOpenCountExceeded(context);
    }

    private static boolean isOpenCountExceeded(Context context){
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing count reads as 0, so it never counts as exceeded.
        int openCount = prefs.getInt("pref_app_open_count", 0);
        return openCount > APP_OPEN_COUNT_TOOLTIP_PREF_LIMIT;
    }

    /**
     * Updates alpha based on the position of the view, so that
     * the further it is above the top of its parent, the more transparent it will be.
     */
    public void updateAlpha() {
        final int y = getTop();
        if (y < 0) {
            // The fade runs over three quarters of the height. For example, with height 100 the
            // fade length is 75, so a top of -30 gives alpha 45/75 = 0.6 and a top of -75 gives 0.
            final float fadeLength = getHeight() * 0.75F;
            final float alpha = ((fadeLength + y) * 1) / fadeLength;
            setAlpha(alpha);
        } else {
            setAlpha(1);
        }
    }

    public interface OnDismissListener {

        void onDismiss();
    }

}

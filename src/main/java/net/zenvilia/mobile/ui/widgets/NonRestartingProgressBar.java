package net.zenvilia.mobile.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class NonRestartingProgressBar extends ProgressBar {
    public NonRestartingProgressBar(Context context) {
        super(context);
    }

    public NonRestartingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonRestartingProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Suppresses the lint check for the missing super call on purpose.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onAttachedToWindow() {
        // Don't call super.onAttachedToWindow(), so the progress bar doesn't "restart" its animation
        // when the window is attached
    }
}

/*
 * A RecyclerView that keeps all three standard constructors but replaces absolute scrollTo with an
 * error log, so a call to it never moves the list; other scrolling methods are not overridden and
 * keep the base behaviour.
 */
package net.zenvilia.mobile.ui.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import timber.log.Timber;

public class AnimateRecyclerView extends RecyclerView {
    public AnimateRecyclerView(Context context) {
        super(context);
    }

    public AnimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimateRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * RecyclerView doesn't support scrolling to an absolute position, so this only logs an error.
     */
    @Override
    public void scrollTo(int x, int y) {
        Timber.e("AnimateRecyclerView does not support scrolling to an absolute position.");
    }
}

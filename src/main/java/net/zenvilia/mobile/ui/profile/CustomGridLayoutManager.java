/*
 * Grid layout manager that reports every finished child layout pass to an optional callback.
 */
package net.zenvilia.mobile.ui.profile;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * This class monitors the Layout recalculations (by listening to the
 * onLayoutChildren callback of the linear layout manager).
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    CustomGridLayoutManager$LayoutManagerCallbacks callbacks;

    public CustomGridLayoutManager(Context context, int spanCount,
                                   CustomGridLayoutManager$LayoutManagerCallbacks callbacks) {
        super(context, spanCount);
        this.callbacks = callbacks;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler,
                                 RecyclerView.State state) {
        // The callback runs only after the superclass has placed the children, so it sees final
        // positions; it runs again on every layout pass, not just the first.
        super.onLayoutChildren(recycler, state);
        if (callbacks != null)
            callbacks.onLayoutDone();
    }
}

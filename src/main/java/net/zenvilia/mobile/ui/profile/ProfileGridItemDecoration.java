/*
 * Divides a fixed spacing between columns so every cell in a row keeps the same width, and adds
 * top spacing to every row after the first.
 */
package net.zenvilia.mobile.ui.profile;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ItemDecoration that spaces the items of the profile grids.
 */
public class ProfileGridItemDecoration extends RecyclerView.ItemDecoration{
    private int spanCount;
    private int spacing;

    public ProfileGridItemDecoration(int spanCount,
                                     int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // For example, with spanCount 3 and spacing 30, column 0 gets left 0 and right 20, column
        // 1 gets left 10 and right 10, and column 2 gets left 20 and right 0; each cell loses 20
        // in total.
        int column = position % spanCount;

        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        // Positions below spanCount form the first row, assuming one span per item, and get no top
        // gap.
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}

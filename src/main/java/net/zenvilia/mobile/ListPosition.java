/*
 * Saves a list's scroll state as the first visible item's index plus its pixel offset below the
 * top padding, and restores that state later.
 */
package net.zenvilia.mobile;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.io.Serializable;
import java.util.Locale;

/**
 * Stores the position of a ListView and provides
 * methods to both get and set the position of a ListView.
 */
public class ListPosition implements Serializable {
    public int itemIndex;
    /**
     * Pixel offset of the first visible item, which is negative when that item is partly scrolled
     * off the top.
     */
    int itemPosition;

    public ListPosition(int index, int position) {
        itemIndex = index;
        itemPosition = position;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Index: %d - Position: %d", itemIndex, itemPosition);
    }

    public static ListPosition getListPosition(AbsListView listView) {
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        // With no laid-out child the offset is 0; otherwise a top of 30 with padding 10 stores 20.
        int top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());

        return new ListPosition(index, top);
    }

    public static void setListPosition(AbsListView listView, ListPosition listPosition) {
        if (listView instanceof ListView) {
            ((ListView) listView).setSelectionFromTop(listPosition.itemIndex, listPosition.itemPosition);
        } else {
            // Other AbsListView types restore only the item, dropping the pixel offset.
            listView.setSelection(listPosition.itemIndex);
        }
    }
}

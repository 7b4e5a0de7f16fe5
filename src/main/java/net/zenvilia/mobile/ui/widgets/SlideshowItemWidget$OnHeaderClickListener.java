/*
 * Called when the source text or source thumbnail of a SlideshowItemWidget is clicked.
 */
package net.zenvilia.mobile.ui.widgets;

public interface SlideshowItemWidget$OnHeaderClickListener {
    public void onHeaderClicked();
}

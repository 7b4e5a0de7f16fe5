/*
 * Receives the bound slideshow's user id when its author line is clicked.
 */
package net.zenvilia.mobile.ui.widgets;

public interface SlideshowItemWidget$OnMetadataLeftClickListener {
    public void onMetadataLeftClicked(int userId);
}

package net.zenvilia.mobile.ui.main;

/**
 * Profile click listener
 */
public interface SlideshowAdapter$OnProfileClickListener {
    /**
     * Receives the position reported by the item widget's left metadata tap.
     */
    void onProfileClicked(int position);
}

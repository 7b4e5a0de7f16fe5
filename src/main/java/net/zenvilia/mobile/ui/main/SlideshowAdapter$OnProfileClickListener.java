package net.zenvilia.mobile.ui.main;

/**
 * Profile click listener
 */
public interface SlideshowAdapter$OnProfileClickListener {
    /**
     * Receives the author's user id reported by the item widget's left metadata tap.
     */
    void onProfileClicked(int userId);
}

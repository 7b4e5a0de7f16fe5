/*
 * Receives slide taps and whole-category taps from the slideshow row list.
 */
package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.Slide;

public interface SlideshowRowAdapter$Listener {
    /**
     * Called only for rows bound with real slides.
     */
    public abstract void onSlideClicked(Slide slide, Category category);

    public abstract void onCategoryClicked(Category category);
}

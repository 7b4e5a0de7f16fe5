/*
 * Card tap handler built for one bind of a row, holding that row's category and whether real
 * slides were present. A card tap looks up the slide list in categorySlides by the category id
 * string and picks the tapped index. A footer tap reports the category.
 */
package net.zenvilia.mobile.ui.main;

import java.util.List;

import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.Slide;

class SlideshowRowAdapter$1
        implements StackImageViewAdapter$OnItemClickListener {
    final SlideshowRowAdapter adapter;
    final boolean slidesAvailable;
    final Category category;

    SlideshowRowAdapter$1(SlideshowRowAdapter adapter, boolean slidesAvailable, Category category) {
        this.adapter = adapter;
        this.slidesAvailable = slidesAvailable;
        this.category = category;
    }

    @Override
    public void onItemClicked(int position) {
        // Skipped when the row was bound without slides, because categorySlides then has no list
        // for this key.
        if ((this.adapter.listener != null) && (this.slidesAvailable)) {
            this.adapter.listener.onSlideClicked((Slide) ((List) this.adapter.categorySlides.get(Integer.toString(this.category.mId))).get(position), this.category);
        }
    }

    @Override
    public void onFooterClicked() {
        if (this.adapter.listener != null) {
            this.adapter.listener.onCategoryClicked(this.category);
        }
    }
}

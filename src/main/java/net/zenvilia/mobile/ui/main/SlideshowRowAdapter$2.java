/*
 * Tap handler for a whole row that reports the row's category to the adapter's listener when one
 * is set. A new one is attached on each bind, so it follows the current category.
 */
package net.zenvilia.mobile.ui.main;

import android.view.View;

import net.zenvilia.mobile.models.Category;

class SlideshowRowAdapter$2
        implements View.OnClickListener {
    final SlideshowRowAdapter adapter;
    final Category category;

    SlideshowRowAdapter$2(SlideshowRowAdapter adapter, Category category) {
        this.adapter = adapter;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onCategoryClicked(this.category);
        }
    }
}

/*
 * Scroll listener for one row. On every scroll step it overwrites the saved layout manager state
 * for the row's category in scrollStates. getView restores that state when the category is bound
 * again.
 */
package net.zenvilia.mobile.ui.main;

import android.support.v7.widget.RecyclerView;

import net.zenvilia.mobile.models.Category;

class SlideshowRowAdapter$3
        extends RecyclerView.OnScrollListener {
    final SlideshowRowAdapter adapter;
    final Category category;
    final SlideshowRowAdapter$ViewHolder holder;

    SlideshowRowAdapter$3(SlideshowRowAdapter adapter, Category category, SlideshowRowAdapter$ViewHolder holder) {
        this.adapter = adapter;
        this.category = category;
        this.holder = holder;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.adapter.scrollStates.put(this.category, this.holder.layoutManager.onSaveInstanceState());
    }
}

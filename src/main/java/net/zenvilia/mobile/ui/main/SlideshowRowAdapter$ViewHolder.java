/*
 * Caches one row's views, its horizontal layout manager and its card adapter. These are created
 * once when the row view is inflated and are reached through the view's tag on later binds.
 */
package net.zenvilia.mobile.ui.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.zenvilia.mobile.ui.widgets.follow.FollowWidget;

class SlideshowRowAdapter$ViewHolder {
    final SlideshowRowAdapter adapter;
    public RecyclerView recyclerView;
    public FollowWidget followWidget;
    public TextView title;
    public LinearLayoutManager layoutManager;
    public StackImageViewAdapter stackAdapter;

    SlideshowRowAdapter$ViewHolder(SlideshowRowAdapter adapter) {
        this.adapter = adapter;
    }
}

package net.zenvilia.mobile.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Footer view holder. Notifies the click listener when tapped.
 */
class StackImageViewAdapter$FooterHolder
        extends RecyclerView.ViewHolder {
    StackImageViewAdapter adapter;

    public StackImageViewAdapter$FooterHolder(StackImageViewAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        // Attached once at creation. The shared view pool can hand this holder to another row, so
        // onBindViewHolder points it at the adapter that binds it.
        view.setOnClickListener(new StackImageViewAdapter$FooterHolder$1(this, adapter));
    }
}

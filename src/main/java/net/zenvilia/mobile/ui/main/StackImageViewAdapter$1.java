/*
 * Card tap handler that reads the holder's adapter position at tap time, so the index follows
 * later item moves. It forwards that index to the adapter's click listener when one is set.
 */
package net.zenvilia.mobile.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class StackImageViewAdapter$1
        implements View.OnClickListener {
    final StackImageViewAdapter adapter;
    final RecyclerView.ViewHolder holder;

    StackImageViewAdapter$1(StackImageViewAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.clickListener != null) {
            this.adapter.clickListener.onItemClicked(this.holder.getAdapterPosition());
        }
    }
}

/*
 * Footer tap handler that reads the click listener through the holder's adapter field at tap time,
 * not through its own adapter field. It calls onFooterClicked when a listener is set.
 */
package net.zenvilia.mobile.ui.main;

import android.view.View;

class StackImageViewAdapter$FooterHolder$1
        implements View.OnClickListener {
    final StackImageViewAdapter$FooterHolder holder;
    final StackImageViewAdapter adapter;

    StackImageViewAdapter$FooterHolder$1(StackImageViewAdapter$FooterHolder holder, StackImageViewAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (this.holder.adapter.clickListener != null) {
            this.holder.adapter.clickListener.onFooterClicked();
        }
    }
}

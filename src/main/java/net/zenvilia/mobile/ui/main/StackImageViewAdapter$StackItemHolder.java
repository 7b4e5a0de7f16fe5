/*
 * Holds the views of one card: the image, the overlay, the badge and the root view used as the tap
 * target. It sizes the image and the overlay to the creating adapter's cardWidth and cardHeight.
 * These sizes are set once here, and binding never changes them.
 */
package net.zenvilia.mobile.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.linkedin.android.imageloader.LiImageView;

/**
 * View holder for a single stack slide.
 */
class StackImageViewAdapter$StackItemHolder
        extends RecyclerView.ViewHolder {
    final StackImageViewAdapter adapter;
    final LiImageView image;
    final ImageView badge;
    final View container;
    final View overlay;

    public StackImageViewAdapter$StackItemHolder(StackImageViewAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.container = view;
        this.image = ((LiImageView) view.findViewById(2131689836));
        this.overlay = view.findViewById(2131689651);
        this.badge = ((ImageView) view.findViewById(2131689652));
        // The inflated layout params are edited in place and then set back, which makes the view
        // request a new layout.
        ViewGroup.LayoutParams imageParams = this.image.getLayoutParams();
        imageParams.width = adapter.cardWidth;
        imageParams.height = adapter.cardHeight;
        this.image.setLayoutParams(imageParams);
        ViewGroup.LayoutParams overlayParams = this.overlay.getLayoutParams();
        overlayParams.width = adapter.cardWidth;
        overlayParams.height = adapter.cardHeight;
        this.overlay.setLayoutParams(overlayParams);
    }
}

/*
 * Image load callbacks for one bound card, holding its holder and its slide.
 */
package net.zenvilia.mobile.ui.main;

import android.view.View;

import com.linkedin.android.imageloader.LiImageView;
import com.linkedin.android.imageloader.interfaces.ManagedBitmap;

import net.zenvilia.mobile.models.Slide;

import timber.log.Timber;

class StackImageViewAdapter$2
        implements LiImageView.ImageViewLoadListener {
    final StackImageViewAdapter adapter;
    final StackImageViewAdapter$StackItemHolder holder;
    final Slide slide;

    StackImageViewAdapter$2(StackImageViewAdapter adapter, StackImageViewAdapter$StackItemHolder holder, Slide slide) {
        this.adapter = adapter;
        this.holder = holder;
        this.slide = slide;
    }

    @Override
    public void onImageLoaded(ManagedBitmap bitmap, String url) {
        // INVISIBLE keeps the overlay's space. Bind makes the overlay visible again, so it shows
        // until a load succeeds.
        this.holder.overlay.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onImageLoadFailed(String url, Exception exception) {
        // Only the badge is removed on failure, and the overlay stays visible. The log shows the
        // slide's url at card width.
        this.holder.badge.setVisibility(View.GONE);
        Timber.d("Error loading image at %s", this.slide.getUrl(this.adapter.cardWidth));
    }
}

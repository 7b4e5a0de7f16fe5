/*
 * Keeps the thumbnail and number views of one preview row, so a recycled row skips repeated view
 * lookups.
 */
package net.zenvilia.mobile.ui.player;

import android.widget.TextView;

import net.zenvilia.mobile.ui.widgets.SlideImageView;

class PreviewAdapter$SlideViewHolder {
   SlideImageView thumbnail;
   TextView number;
   final PreviewAdapter adapter;

   PreviewAdapter$SlideViewHolder(PreviewAdapter adapter) {
      this.adapter = adapter;
   }
}

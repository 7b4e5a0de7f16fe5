/*
 * Image-load listener for one clipboard cell that hides the cell's placeholder once the cover load
 * ends, whether the load worked or failed.
 */
package net.zenvilia.mobile.ui.profile;

import android.view.View;

import com.linkedin.android.imageloader.LiImageView;
import com.linkedin.android.imageloader.interfaces.ManagedBitmap;

class ProfileClipboardListAdapter$1 implements LiImageView.ImageViewLoadListener {
   final ProfileClipboardListAdapter adapter;
   final ProfileClipboardListAdapter$ClipboardViewHolder holder;

   ProfileClipboardListAdapter$1(ProfileClipboardListAdapter adapter, ProfileClipboardListAdapter$ClipboardViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public void onImageLoaded(ManagedBitmap managedBitmap, String url) {
      this.holder.placeholder.setVisibility(View.GONE);
   }

   @Override
   public void onImageLoadFailed(String url, Exception e) {
      // Hidden on failure too, which leaves the cover area empty instead of showing the
      // placeholder.
      this.holder.placeholder.setVisibility(View.GONE);
   }
}

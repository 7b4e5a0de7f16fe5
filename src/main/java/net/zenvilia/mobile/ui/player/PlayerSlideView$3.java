/*
 * Handles the result of loading a slide's image into the player view. A success, or a failure that
 * cannot be retried, refreshes the photo attacher so its zoom bounds match the new drawable, then
 * switches the view to LOADED. Other failures retry once at the slide's fallback size and pass
 * this same listener, so the retry reports back here.
 */
package net.zenvilia.mobile.ui.player;

import com.linkedin.android.imageloader.LiImageView;
import com.linkedin.android.imageloader.interfaces.ManagedBitmap;

import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.models.Slide;

class PlayerSlideView$3 implements LiImageView.ImageViewLoadListener {
   final PlayerSlideView slideView;
   final Slide slide;

   PlayerSlideView$3(PlayerSlideView slideView, Slide slide) {
      this.slideView = slideView;
      this.slide = slide;
   }

   @Override
   public void onImageLoaded(ManagedBitmap managedBitmap, String url) {
      this.slideView.photoAttacher.update();
      this.slideView.state = PlayerSlideView$State.LOADED;
      this.slideView.updateStateView();
   }

   @Override
   public void onImageLoadFailed(String url, Exception e) {
      // retry once with a fallback size unless there is no network
      if(!(e instanceof NoNetworkErrorException) && !this.slideView.fallbackUsed && this.slideView.imageSize != -1) {
         this.slideView.fallbackUsed = true;
         this.slideView.imageSize = this.slide.getFallbackSize(this.slideView.imageSize);
         ImageLoaderClient.loadSlideImage(this.slide, this.slideView.imageView, this.slideView.imageSize, this, null);
      } else {
         // A final failure still ends in LOADED, which hides the spinner instead of leaving it
         // running.
         this.slideView.photoAttacher.update();
         this.slideView.state = PlayerSlideView$State.LOADED;
         this.slideView.updateStateView();
      }

   }
}

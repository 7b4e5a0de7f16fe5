/*
 * Passes single taps on the zoomable slide image from the photo attacher to the owning view's
 * listener, logging each tap.
 */
package net.zenvilia.mobile.ui.player;

import android.view.View;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoViewAttacher;

class PlayerSlideView$1 implements PhotoViewAttacher.OnViewTapListener {
   final PlayerSlideView slideView;

   PlayerSlideView$1(PlayerSlideView slideView) {
      this.slideView = slideView;
   }

   @Override
   public void onViewTap(View view, float x, float y) {
      Timber.d("onViewTap called");
      // The listener is optional; without one a tap is only logged.
      if(this.slideView.listener != null) {
         this.slideView.listener.onTap();
      }

   }
}

/*
 * Turns the photo attacher's matrix changes into scale-change callbacks, dropping any change whose
 * scale equals the last scale stored on the owning view.
 */
package net.zenvilia.mobile.ui.player;

import android.graphics.RectF;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoViewAttacher;

class PlayerSlideView$2 implements PhotoViewAttacher.OnMatrixChangedListener {
   final PlayerSlideView slideView;

   PlayerSlideView$2(PlayerSlideView slideView) {
      this.slideView = slideView;
   }

   @Override
   public void onMatrixChanged(RectF rect) {
      float scale = this.slideView.photoAttacher.getScale();
      // A drag changes the matrix but not the scale, so this exact float comparison filters it
      // out; dragging at scale 2.0 reports nothing.
      if(scale != this.slideView.lastScale) {
         Timber.d("onMatrixChanged: Scale: %f", scale);
         if(this.slideView.listener != null) {
            this.slideView.listener.onScaleChanged(scale);
         }

         // Stored even when no listener is set, so a listener attached later hears only about
         // later changes.
         this.slideView.lastScale = scale;
      }

   }
}

/*
 * Callbacks from a player slide view for taps and zoom-scale changes.
 */
package net.zenvilia.mobile.ui.player;

public interface PlayerSlideView$Listener {
   void onTap();

   void onScaleChanged(float scale);
}

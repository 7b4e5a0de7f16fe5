/*
 * Whether a player slide view is still loading its image or has finished.
 */
package net.zenvilia.mobile.ui.player;

enum PlayerSlideView$State {
   LOADING,
   LOADED;
}

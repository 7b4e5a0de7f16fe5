/*
 * Notified each time a custom grid layout manager finishes a layout pass over its children.
 */
package net.zenvilia.mobile.ui.profile;

public interface CustomGridLayoutManager$LayoutManagerCallbacks {
   void onLayoutDone();
}

/*
 * Callbacks from the clipboard grid for opening, deleting and sharing a clipboard.
 */
package net.zenvilia.mobile.ui.profile;

import net.zenvilia.mobile.models.Clipboard;

public interface ProfileClipboardListAdapter$BtnClickListener {
   void onItemClick(int clipboardId, boolean showMenu);

   void onDeleteClick(Clipboard clipboard);

   void onShareClick(Clipboard clipboard);
}

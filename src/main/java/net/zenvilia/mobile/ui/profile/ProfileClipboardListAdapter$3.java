/*
 * Click handler for a clipboard's delete button; it hands the clipboard to the adapter's listener,
 * when one is set, and removes nothing itself.
 */
package net.zenvilia.mobile.ui.profile;

import android.view.View;

import net.zenvilia.mobile.models.Clipboard;

class ProfileClipboardListAdapter$3 implements View.OnClickListener {
   final ProfileClipboardListAdapter adapter;
   final Clipboard clipboard;

   ProfileClipboardListAdapter$3(ProfileClipboardListAdapter adapter, Clipboard clipboard) {
      this.adapter = adapter;
      this.clipboard = clipboard;
   }

   @Override
   public void onClick(View view) {
      if(this.adapter.clickListener != null) {
         this.adapter.clickListener.onDeleteClick(this.clipboard);
      }

   }
}

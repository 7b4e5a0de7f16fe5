/*
 * Click handler for a clipboard's share button; it passes the clipboard to the adapter's listener
 * when one is set.
 */
package net.zenvilia.mobile.ui.profile;

import android.view.View;

import net.zenvilia.mobile.models.Clipboard;

class ProfileClipboardListAdapter$4 implements View.OnClickListener {
   final ProfileClipboardListAdapter adapter;
   final Clipboard clipboard;

   ProfileClipboardListAdapter$4(ProfileClipboardListAdapter adapter, Clipboard clipboard) {
      this.adapter = adapter;
      this.clipboard = clipboard;
   }

   @Override
   public void onClick(View view) {
      if(this.adapter.clickListener != null) {
         this.adapter.clickListener.onShareClick(this.clipboard);
      }

   }
}

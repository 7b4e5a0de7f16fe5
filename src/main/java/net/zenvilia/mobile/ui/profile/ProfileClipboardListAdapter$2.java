/*
 * Click handler for a clipboard cell that opens it through the adapter's listener, passing the
 * clipboard id and the adapter's menu flag.
 */
package net.zenvilia.mobile.ui.profile;

import android.view.View;

import net.zenvilia.mobile.models.Clipboard;

class ProfileClipboardListAdapter$2 implements View.OnClickListener {
   final ProfileClipboardListAdapter adapter;
   final Clipboard clipboard;

   ProfileClipboardListAdapter$2(ProfileClipboardListAdapter adapter, Clipboard clipboard) {
      this.adapter = adapter;
      this.clipboard = clipboard;
   }

   @Override
   public void onClick(View view) {
      // Clicks on a clipboard with no clips are ignored.
      if(this.adapter.clickListener != null && this.clipboard.getClipsCount() > 0) {
         this.adapter.clickListener.onItemClick(this.clipboard.getClipboardId(), this.adapter.showMenu);
      }

   }
}

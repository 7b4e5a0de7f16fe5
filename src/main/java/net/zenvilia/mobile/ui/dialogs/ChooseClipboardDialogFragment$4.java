/*
 * Row click handler: it saves the chosen clipboard's id and title as the default, then clips the
 * slide into it.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.view.View;
import android.widget.AdapterView;

import net.zenvilia.mobile.models.Clipboard;
import net.zenvilia.mobile.utils.SnappyDBUtils;

class ChooseClipboardDialogFragment$4 implements AdapterView.OnItemClickListener {
  final ChooseClipboardDialogFragment fragment;

  ChooseClipboardDialogFragment$4(ChooseClipboardDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // getItemAtPosition accounts for the header row, which carries no Clipboard, so a header click
    // returns null and does nothing.
    Clipboard clipboard = (Clipboard)fragment.listView.getItemAtPosition(position);
    if(clipboard != null) {
      SnappyDBUtils.setDefaultClipboardId(clipboard.getClipboardId());
      SnappyDBUtils.setDefaultClipboardTitle(clipboard.getTitle());
      fragment.selectClipboard(clipboard.getTitle());
    }
  }
}

/*
 * Click handler for the header's create button; it opens the create-clipboard dialog through
 * showCreateDialog.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.view.View;

class ChooseClipboardDialogFragment$3 implements View.OnClickListener {
  final ChooseClipboardDialogFragment fragment;

  ChooseClipboardDialogFragment$3(ChooseClipboardDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    fragment.showCreateDialog();
  }
}

/*
 * Callback a delete dialog's target receives once deletion is confirmed.
 */
package net.zenvilia.mobile.ui.dialogs;

public interface DeleteClipboardDialogFragment$onCBDeletedCallbacks {
  void onClipboardDeleted();
}

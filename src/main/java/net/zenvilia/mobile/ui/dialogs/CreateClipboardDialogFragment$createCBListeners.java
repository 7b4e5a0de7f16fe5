/*
 * Callback the create dialog's target receives when a creation task starts.
 */
package net.zenvilia.mobile.ui.dialogs;

public interface CreateClipboardDialogFragment$createCBListeners {
  void onClipboardCreationStarted();
}

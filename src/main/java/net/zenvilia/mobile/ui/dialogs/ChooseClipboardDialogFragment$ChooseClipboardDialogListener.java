/*
 * Interface with no methods; implementing it requires nothing.
 */
package net.zenvilia.mobile.ui.dialogs;

public interface ChooseClipboardDialogFragment$ChooseClipboardDialogListener {
}

/*
 * Confirmation dialog for deleting the clipboard passed to newInstance. Confirming notifies the
 * target fragment, when set, and then starts DeleteClipboardTask through Loom.execute; cancelling
 * only closes the dialog. The host activity must be a SlideshareActivity, because onAttach casts to
 * it and the dialog builder uses it as context.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.models.Clipboard;
import net.zenvilia.mobile.ui.SlideshareActivity;

public class DeleteClipboardDialogFragment extends DialogFragment {
  private SlideshareActivity activity;
  DeleteClipboardDialogFragment$onCBDeletedCallbacks callbacks;
  Clipboard clipboard;

  public static DeleteClipboardDialogFragment newInstance(Clipboard clipboard) {
    DeleteClipboardDialogFragment frag = new DeleteClipboardDialogFragment();
    Bundle args = new Bundle();
    args.putSerializable("clipboard", clipboard);
    frag.setArguments(args);
    return frag;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // Without arguments the clipboard to delete is unknown, so creation stops at once.
    if (getArguments() == null) {
      throw new IllegalArgumentException("getArguments cannot be null");
    } else {
      clipboard = (Clipboard)args.getSerializable("clipboard");
      // Null when no target fragment was set; the confirm handler checks for that.
      callbacks = (DeleteClipboardDialogFragment$onCBDeletedCallbacks)getTargetFragment();
    }
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    // onAttach has already run, so the stored activity is set here.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(App.getContext().getString(R.string.sure_delete_clipboard));
    builder.setPositiveButton(R.string.delete, new DeleteClipboardDialogFragment$1(this));
    // With a null listener the cancel button only dismisses the dialog.
    builder.setNegativeButton(R.string.cancel, null);
    return builder.create();
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = (SlideshareActivity) activity;
  }

  @Override public void onDetach() {
    activity = null;
    super.onDetach();
  }
}

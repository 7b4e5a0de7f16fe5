/*
 * Edits the title and privacy of the clipboard passed to newInstance. Save updates the clipboard in
 * place, tells the target fragment (a BtnClickCallbacks) so it redraws, and starts
 * EditClipboardTask through Loom.execute; Delete opens DeleteClipboardDialogFragment for the same
 * clipboard and closes this dialog once the deletion is confirmed.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.nbarraille.loom.Loom;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.models.Clipboard;
import net.zenvilia.mobile.tasks.EditClipboardTask;

public class EditClipboardDialogFragment extends DialogFragment implements DeleteClipboardDialogFragment$onCBDeletedCallbacks {

  /**
   * Implemented by the target fragment; onCreate casts getTargetFragment() to this type, so a
   * target of another type throws ClassCastException, while no target leaves callbacks null and
   * the change is not reported.
   */
  public interface BtnClickCallbacks {
    void onClipboardChanged(Clipboard clipboard);
  }

  Clipboard clipboard;
  EditText titleInput;
  CheckBox privateCheckBox;
  BtnClickCallbacks callbacks;

  public static EditClipboardDialogFragment newInstance(Clipboard clipboard) {
    EditClipboardDialogFragment frag = new EditClipboardDialogFragment();
    Bundle args = new Bundle();
    args.putSerializable("clipboard", clipboard);
    frag.setArguments(args);
    return frag;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read in onCreate so the clipboard is set before onCreateView fills the inputs from it.
    clipboard = (Clipboard) getArguments().getSerializable("clipboard");
    callbacks = (BtnClickCallbacks) getTargetFragment();
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // requestFeature has to come before the dialog's content view is set, so it runs here, right
    // after the Dialog is built and before the fragment attaches its view; this drops the title
    // bar.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_fragment_edit_clipboard, container, false);
    titleInput = (EditText) v.findViewById(R.id.edit_clipboard_title_input);
    privateCheckBox = (CheckBox) v.findViewById(R.id.edit_clipboard_private_checkbox);
    titleInput.setText(clipboard.getTitle());
    privateCheckBox.setChecked(clipboard.isPrivate());
    v.findViewById(R.id.edit_clipboard_save).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        saveClipboard();
      }
    });
    v.findViewById(R.id.edit_clipboard_delete).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        DeleteClipboardDialogFragment frag = DeleteClipboardDialogFragment.newInstance(clipboard);
        frag.setTargetFragment(EditClipboardDialogFragment.this, 0);
        // Shown through getFragmentManager(), the same manager that holds this dialog, so both
        // dialogs stay stacked while the delete confirmation is open.
        frag.show(getFragmentManager(), "deleteClipboardDialog");
      }
    });
    return v;
  }

  final void saveClipboard() {
    String title = titleInput.getText().toString();
    boolean isPrivate = privateCheckBox.isChecked();
    // An empty title ends the save with a toast; the dialog stays open and the clipboard is left
    // unchanged. TextUtils.isEmpty tests only null or zero length, so a title made of spaces
    // passes.
    if (TextUtils.isEmpty(title)) {
      Util.showToast(R.string.err_cb_title_missing, Toast.LENGTH_SHORT);
      return;
    }
    // The clipboard is changed in place before the request starts, so onClipboardChanged can
    // redraw with the new values at once, and EditClipboardTask later stores this same,
    // already-changed object.
    clipboard.setTitle(title);
    clipboard.setPrivate(isPrivate);
    if (callbacks != null) {
      callbacks.onClipboardChanged(clipboard);
    }
    // The task is started and the dialog closes at once without waiting for it; the outcome comes
    // back as an EditClipboardTask Success or Failure event.
    Loom.execute(new EditClipboardTask(clipboard, title, isPrivate));
    dismiss();
  }

  @Override public void onClipboardDeleted() {
    // Dismisses without saving, so any edits typed into the inputs are dropped.
    dismiss();
  }
}

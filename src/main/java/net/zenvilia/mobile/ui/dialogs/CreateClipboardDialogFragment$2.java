/*
 * Submit handler of the create dialog. For a non-empty title it switches to the spinner, blocks
 * outside-touch cancel, starts CreateClipboardTask through Loom.execute and notifies the listener.
 */
package net.zenvilia.mobile.ui.dialogs;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nbarraille.loom.Loom;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.tasks.CreateClipboardTask;

class CreateClipboardDialogFragment$2 implements View.OnClickListener {
  final CreateClipboardDialogFragment fragment;

  CreateClipboardDialogFragment$2(CreateClipboardDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.clipboardTitle = fragment.titleInput.getText().toString();
    boolean isPrivate = fragment.checkBox.isChecked();
    // An empty title leaves the form in place and only shows a toast.
    if(!TextUtils.isEmpty(fragment.clipboardTitle)) {
      fragment.screenState = 0;
      fragment.updateScreenState();
      fragment.getDialog().setCanceledOnTouchOutside(false);
      // The returned id is kept so onSaveInstanceState and onResume can use it.
      fragment.taskId = Loom.execute(new CreateClipboardTask(fragment.clipboardTitle, fragment.coverPhoto, isPrivate, fragment.trackingId));
      if(fragment.listener != null) {
        fragment.listener.onClipboardCreationStarted();
      }

    } else {
      Util.showToast(R.string.err_cb_title_missing, Toast.LENGTH_SHORT);
    }
  }
}
